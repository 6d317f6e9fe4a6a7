/*
 * Callback holding a rectangle (x1,y1)-(x2,y2) that is handed text through onTextFound.
 */
package li.netcat.catdoc.grab

interface TextAreaInterest {
    val x1: Float
    val y1: Float
    val x2: Float
    val y2: Float
    fun onTextFound(text: String)
}
