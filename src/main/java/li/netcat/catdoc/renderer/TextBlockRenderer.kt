package li.netcat.catdoc.renderer

import li.netcat.catdoc.HorizontalAnchor
import li.netcat.catdoc.backend.CatColor
import li.netcat.catdoc.backend.CatDocument
import li.netcat.catdoc.backend.CatFont
import li.netcat.catdoc.backend.CatStream
import kotlin.math.max

class TextBlockRenderer(document: CatDocument) {
    /** The font to be used when rendering the textblock. */
    var font: CatFont = document.createArialFont(12f)
    /** The color of the text. */
    var color: CatColor = CatColor.BLACK

    /** How to horizontally align the text(block). */
    var align = HorizontalAnchor.LEFT
    /** Maximum width for a line of text. Text exeeding this size
     * will be broken up as good as we can manage. */
    var maxWidth: Float? = null
    /**  If set, this is the baseline distance in pt between lines. If not set,
     * the normal baseline distance is calculated using the right
     * font/factor metric values */
    var fixedBaselineDistance: Float? = null
    /** Factor applied at the end when calculating distance between
     *  base lines, with 1f being default, 1.5f meaning one and a half lines,
     *  0.5f meaning half baseline distance ("|âŽº|_" style text) */
    var lineSpaceFactor: Float = 1f

    /** If this is set, the first line is placed using the font's cap height
     * instead of its ascent, so the tops of capitals line up with the target. */
    var isTopAlign: Boolean = false

    /** Render all text as if the target is a base line. */
    var isBaseLineAlign: Boolean = false

    /** The y position of the last added base line. And potentially negative.  */
    var lastBaseLine: Float = 0f
        private set

    /** The width of the current block, not the documents maxWidth. */
    var currentWidth: Float = 0f
        private set

    /** The height of the current block. */
    val currentHeight: Float
        get() {
            return if(textLines.isEmpty()) {
                0f
            } else {
                // Descent is subtracted here and negated in the baseline step, so it is treated as
                // the negative distance below the baseline. Lines added by moveBaseLine or by
                // empty paragraphs after the last drawn line also count toward the height.
                lastBaseLine - textLines.last().font.descent
            }
        }

    /** The text lines that should be rendered when calling render(). */
    private val textLines = ArrayList<TextLine>()

    /** Add text to be rendered. If text wider than maxWidth is supplied, it will be broken up,
     * if possible.
     * New lines can be specified, and text will be split up into paragraphs and
     * each individually flowed up (so two paragraphs won't be on the same line).
     *
     * @param text A one- or multiline text(block).
     */
    fun addText(text: String) {
        if(text.indexOf('\n') >= 0) {
            // A trailing newline yields a final empty paragraph, which only advances the baseline.
            for(paragraph in text.split('\n')) {
                addParagraphWithoutHardBreaks(paragraph);
            }
        } else {
            addParagraphWithoutHardBreaks(text)
        }
    }

    fun moveBaseLine(deltaY: Float) {
        lastBaseLine += deltaY
    }

    /** Removes all text, enabling this object to be reused.*/
    fun clearText() {
        textLines.clear()
        lastBaseLine = 0f
        currentWidth = 0f
    }

    /** Add a single line of text, that shouldn't contain line breaks itself. */
    private fun addParagraphWithoutHardBreaks(text: String) {
        val currentMaxWidth = maxWidth
        val textWidth = font.getStringWidth(text)
        if(currentMaxWidth == null || textWidth <= currentMaxWidth) {
            addSingleLineText(text, textWidth)
            currentWidth = max(currentWidth, textWidth)
        } else {
            breakLinesAndAddText(text, textWidth, currentMaxWidth)
        }
    }

    private fun breakLinesAndAddText(text: String, stringWidth: Float, maxWidth: Float) {
        // Both branches end in breakInFlowAndAddText, so this threshold does not change the
        // output.
        if(stringWidth < maxWidth*1.9f) {
            breakInMiddleAndAddText(text, stringWidth, maxWidth)
        } else {
            breakInFlowAndAddText(text, maxWidth)
        }
    }

    private fun breakInMiddleAndAddText(text: String, stringWidth: Float, maxWidth: Float) {
        // Currently the same as breaking in flow
        breakInFlowAndAddText(text, maxWidth)
    }

    private fun breakInFlowAndAddText(text: String, maxWidth: Float) {
        for(line in breakUpLine(text, maxWidth, font)) {
            addSingleLineText(line.text, line.width)
            currentWidth = max(currentWidth, line.width)
        }
    }

    /** Add a single line, that must not exceed maxWidth. */
    private fun addSingleLineText(text: String, width: Float) {
        // Start at the right baseline, or lineSpaceFactor * sum using the earlier font descent plus leading and ascent
        val nextBaseLine = if(textLines.isEmpty()) {
            // The first line ignores lastBaseLine, so moveBaseLine before any text has no effect.
            // Baseline alignment wins over top alignment and puts the first baseline exactly at
            // yTop.
            if(isBaseLineAlign) 0f else if(isTopAlign) {
                // Account for capitals only
                font.capHeight
            } else font.ascent
        } else {
            // If fixedBaselineDistance is set, use that, and
            // add other text in line with that
            val fixedBaselineDistance = this.fixedBaselineDistance
            if(fixedBaselineDistance != null) {
                lastBaseLine + fixedBaselineDistance
            } else {
                val previousDescent = textLines.last().font.descent
                // Worked example: previous descent -3, leading 2, ascent 9 and factor 1.5 give (3
                // + 2 + 9) * 1.5 = 21.
                val baseLineIncrement = (-previousDescent + font.leading + font.ascent) * lineSpaceFactor
                lastBaseLine + baseLineIncrement
            }
        }

        if(text.isNotEmpty()) {
            // The current font, color and align are captured, so later property changes affect
            // only text added afterwards.
            val textLine = TextLine(
                nextBaseLine, width, text, font,
                color, align
            )
            textLines.add(textLine)
        }
        // Empty text still advances the baseline, so a blank paragraph between lines leaves a gap.
        // Empty text before any drawn line has no effect, because the next line again gets
        // first-line placement.
        lastBaseLine = nextBaseLine
    }

    /**
     * Render this object, using the current anchor alignment in horizontal direction.
     * Wraps all lines in a single begin/endtext, setting font and color per line and
     * positioning each line relative to the previous one.
     */
    fun render(stream: CatStream, x: Float, yTop: Float) {
        // Nothing is drawn, and no empty begin/end text pair is written.
        if(textLines.isEmpty()) {
            return;
        }

        stream.beginText()
        var firstLine = true
        var currentX = x
        var currentY = yTop
        for(textLine in textLines) {
            // Each line keeps the font and color that were active when it was added, so they are
            // set again for every line.
            stream.setFont(textLine.font)
            stream.setNonStrokingColor(textLine.color)

            if(firstLine) {
                // Baselines grow downward from the top, so they are subtracted from yTop.
                currentY = yTop - textLine.baseLine
                currentX = textLine.getStartX(x)
                stream.setTextPosition(currentX, currentY)
                firstLine = false
            } else {
                val newAbsoluteX = textLine.getStartX(x)
                val relativeX = newAbsoluteX - currentX
                currentX = newAbsoluteX
                val newAbsoluteY = yTop - textLine.baseLine
                val relativeY = newAbsoluteY - currentY
                currentY = newAbsoluteY

                // moveTextPosition takes offsets from the previous line start, so absolute
                // positions are tracked and only the deltas are passed.
                stream.moveTextPosition(relativeX, relativeY)
            }

            stream.showText(textLine.text)
        }
        stream.endText()
    }

    /** Breaks text into lines no wider than maxWidth, one word at a time. */
    private fun breakUpLine(text: String, maxWidth: Float, font: CatFont): List<TextAndWidth> {
        var remainingText = text
        val result = ArrayList<TextAndWidth>()

        var prevI = -1
        var breakIText: String? = null
        var breakWidth = 0f
        while(remainingText.isNotEmpty()) {
            // Find the next word break, if that exists
            var i = remainingText.indexOf(' ', prevI + 1);
            i = if(i < 0) {
                remainingText.length
            } else {
                i
            }

            val currentText = remainingText.substring(0, i)
            val lineWidth = font.getStringWidth(currentText);
            // The candidate grows one word per pass. When it overflows, the last fitting candidate
            // is emitted. If no word fitted, the first word is cut at a character boundary.
            if(lineWidth > maxWidth) {
                // We are one step over the maxWidth.
                // Revert to the breaking index
                if(prevI < 0 || breakIText == null) {
                    // We got nowhere, so we start splitting up _inside_ the word.
                    prevI = findCharacterBreak(remainingText, maxWidth, font)
                    breakIText = remainingText.substring(0, prevI)
                    breakWidth = font.getStringWidth(breakIText)
                }

                // Either breaking in the middle of character or earlier
                // Both needs to update the remaining text
                result.add(TextAndWidth(
                    breakIText, breakWidth
                ))
                // Trimming drops the space at the break, so the next line does not start with a
                // blank.
                remainingText = remainingText.substring(prevI).trim();
                prevI = -1;
                breakIText = null;
                breakWidth = 0f
            } else {
                // Either we reached the last word, or we just have
                // to try again word by word.
                if(i == remainingText.length) {
                    // End!
                    result.add(TextAndWidth(
                        currentText, lineWidth
                    ))
                    remainingText = ""
                } else {
                    // We may still be within current width.
                    // So, save this as intermediate, and continue
                    breakIText = currentText
                    breakWidth = lineWidth
                    prevI = i
                }
            }
        }

        return result
    }

    /**
     * Find how many letters will fit maxWidth,
     * and return how many letters that is. Always at least 1.
     */
    private fun findCharacterBreak(currentText: String, maxWidth: Float, font: CatFont): Int {
        // Find one that doesn't fit
        val m = currentText.length
        for(i in 1..m) {
            val testText = currentText.substring(0, i)
            val textWidth = font.getStringWidth(testText)
            if(textWidth > maxWidth) {
                // Never returns 0, so every call moves on by at least one character. A single
                // character wider than maxWidth still gets a line of its own. Example: "abcd" fits
                // and "abcde" does not, so i is 5 and 4 is returned.
                return max(1, i - 1)
            }
        }
        // Everything fits
        return currentText.length
    }

    private class TextAndWidth(val text: String, val width: Float)

    private class TextLine(
        val baseLine: Float, val stringWidth: Float, val text: String, val font: CatFont,
        val color: CatColor = CatColor.BLACK, val align: HorizontalAnchor = HorizontalAnchor.LEFT
    ) {
        /**
         * With CENTER, x is the line's center. With any other non-LEFT value, x is the right edge.
         */
        fun getStartX(x: Float) = if(align == HorizontalAnchor.LEFT) {
            x
        } else if(align == HorizontalAnchor.CENTER) {
            x - stringWidth / 2
        } else { // Assume align right
            x - stringWidth
        }
    }
}
