/*
 * Supplies the list of area callbacks, each taking text through onTextFound.
 */
package li.netcat.catdoc.grab

interface TextInterest {
    val textAreaInterests: List<TextAreaInterest>
}
