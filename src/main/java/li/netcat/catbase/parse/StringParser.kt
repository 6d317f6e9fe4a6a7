/*
 * A cursor-based scanner over one fixed string that pulls anchor URLs and link text out of
 * HTML-like text. Seek and read calls move currPos forward, each read appends the skipped text to
 * a buffer, and getResult drains that buffer into a value. As soon as a seek, read, limit or
 * rewind fails, isError is set and later seek, read, limit and rewind calls do nothing. That lets
 * a chain such as readURL run without checks, with getLink returning null at the end. Call
 * beginFind or setPos to clear the error before reusing the parser.
 */
package li.netcat.catbase.parse

class StringParser constructor(private val text: String) {

    var isError: Boolean = false
        private set
    var currPos: Int = 0
        private set

    private var buffer: StringBuffer = StringBuffer()
    private var url:String? = null
    private var endPos: Int = 0
    private var linkText:String? = null

    fun beginFind() {
        isError = false
        currPos = 0

        if (!isError) {
            endPos = text.length
        }

        buffer = StringBuffer()
    }

    /**
     * Places the cursor just after the marker. A match at or beyond endPos counts as a failure.
     * Example: in "ab<xcd", seekToEndOf("<x") finds index 2 and leaves currPos at 4.
     */
    fun seekToEndOf(text:String) : Boolean {
        if (isError) {
            return false
        }

        val pos = this.text.indexOf(text, currPos)

        when {
            pos >= 0 && pos < endPos -> {
                currPos = pos + text.length
                return true
            }
            else -> {
                isError = true
                return false
            }
        }
    }

    /**
     * Stops the cursor at the start of the marker, not after it, so a following seekToEndOf with
     * the same marker steps over it. Example: in "ab|cd" from 0, readToBeginOf("|") appends "ab"
     * and leaves currPos at 2.
     */
    @JvmOverloads
    fun readToBeginOf(text:String, otherText:String? = null) : Boolean {
        if (isError) {
            return false
        }

        var pos = this.text.indexOf(text, currPos)

        if (otherText != null) {
            val pos2 = this.text.indexOf(otherText, currPos)

            // stop at whichever marker is found first
            if (pos < 0 || pos2 >= 0 && pos2 < pos) {
                pos = pos2
            }
        }

        when {
            pos >= 0 && pos < endPos -> {
                val s = this.text.substring(this.currPos, pos)
                currPos = pos
                buffer.append(s)
                return true
            }
            else -> {
                isError = true
                return false
            }
        }
    }

    fun readToEnd() {
        val textLength = text.length
        val s = text.substring(currPos, textLength)

        currPos = textLength
        buffer.append(s)
    }

    /**
     * Resetting the buffer makes each saved value hold only the text read since the previous save.
     * On error the buffer is kept and null is returned.
     */
    fun getResult() : String? {
        if (isError) {
            return null
        } else {
            val tempResult = buffer.toString()

            buffer = StringBuffer()

            return tempResult
        }
    }

    fun saveAsURL() {
        url = getResult()
    }

    fun saveAsLinkText() {
        linkText = getResult()
    }

    fun readURL() {
        seekToEndOf("<a href=\"")
        readToBeginOf("\">")
        saveAsURL()

        seekToEndOf("\">")
        readToBeginOf("</a>")
        saveAsLinkText()
    }

    /**
     * The URL ends at the first closing quote, and seeking to ">" then skips any further
     * attributes before the link text.
     */
    fun readComplexURL() {
        seekToEndOf("<a href=\"")
        readToBeginOf("\"")
        saveAsURL()

        seekToEndOf(">")
        readToBeginOf("</a>")
        saveAsLinkText()
    }

    /**
     * endPos becomes an absolute index, so later seeks and reads fail if their marker begins at or
     * after it. beginFind restores it to the full length.
     */
    fun limitToStartOf(text:String) {
        if (isError) {
            return
        }

        endPos = this.text.indexOf(text, currPos)

        if (endPos < 0) {
            isError = true
            return
        }
    }

    fun getLink(match: Int) : Link? {
        return if (isError) null else Link(url, linkText, match)
    }

    fun rewindToEndOf(text:String) {
        rewindToEndOf(text, null)
    }

    /**
     * Searches backward from the cursor for both markers and puts the cursor just after whichever
     * occurs later. Example: in "a<b>c<d" with currPos 6, text1 "<" gives 5 and text2 ">" gives 3,
     * so currPos becomes 6.
     */
    fun rewindToEndOf(text1:String, text2:String?) {
        if (isError) {
            return
        }
        val pos1 = this.text.lastIndexOf(text1, currPos)
        var pos2: Int = -1
        if (text2 != null) {
            pos2 = this.text.lastIndexOf(text2, currPos)
        }

        val newPos : Int = Math.max(pos1, pos2)
        if (newPos < 0) {
            isError = true
            return
        }

        currPos = if (pos2 > pos1) newPos + text2!!.length else newPos + text1.length
    }

    /**
     * Clears the error so parsing can resume from any index; endPos keeps its previous limit.
     */
    fun setPos(pos:Int) {
        isError = false
        currPos = pos
    }
}
