/*
 * String constants naming each element kind; SHAPE's value is "closedLine", not "shape".
 */
package li.netcat.proqr.auto.model

object DocElementType {
    const val TEXT = "text"
    const val INFO_BOX = "infoBox"
    const val IMAGE = "image"
    const val LINE_BUNDLE = "lineBundle"
    const val SHAPE = "closedLine"
}
