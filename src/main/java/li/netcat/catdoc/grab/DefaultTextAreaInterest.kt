package li.netcat.catdoc.grab

/**
 * Keeps the text found in the area from x1 to x2 (left, right) and y1 to y2 (top, bottom), in
 * points from the page top. [text] is empty until the area is read.
 */
class DefaultTextAreaInterest(
    override val x1: Float,
    override val x2: Float,
    override val y1: Float,
    override val y2: Float
) : TextAreaInterest {

    var text: String = ""
        private set

    override fun onTextFound(text: String) {
        this.text = text
    }
}
