/*
 * Lays out an invoice item table as four column text blocks, for description, amount, single price
 * and total, that are kept level row by row. clear writes the headers and resets the running sum.
 * addRow appends one cell per column, levels the columns and adds to the sum. finalizeRows appends
 * subtotal, tax and grand total under the last two columns and records the heights that render
 * uses to draw the horizontal rules. The expected order is clear, then addRow as often as needed,
 * then finalizeRows, then render.
 */
package li.netcat.catdoc.renderer

import li.netcat.catbase.PT_PER_MM
import li.netcat.catbase.amount
import li.netcat.catbase.px600
import li.netcat.catdoc.HorizontalAnchor
import li.netcat.catdoc.backend.CatColor
import li.netcat.catdoc.backend.CatDocument
import li.netcat.catdoc.backend.CatFont
import li.netcat.catdoc.backend.CatStream
import kotlin.math.max

/** Renders the item table with its totals */
open class LetterTableRenderer(document: CatDocument) : AbstractPageRenderer() {
    private val description = TextBlockRenderer(document)
    private val amount = TextBlockRenderer(document)
    private val singlePrice = TextBlockRenderer(document)
    private val total = TextBlockRenderer(document)
    private val allRenderers = arrayOf(description, amount, singlePrice, total)

    var tax = 7.7
    /**
     * Running net total of all rows added since the last clear.
     */
    private var sum = 0.0

    var textColor: CatColor = CatColor.BLACK
    // millimeters converted to points
    var topTable = 113f * PT_PER_MM
    var leftAmount = 118f * PT_PER_MM
    var leftSingle = 144f * PT_PER_MM
    // 6/600 inch in points
    val lineWidth = 6.px600
    val additionalGap = 1f * PT_PER_MM
    var headingFont: CatFont = document.createArialFont(10.0f, true)
    var contentFont: CatFont = document.createArialFont(10.0f, false)

    /**
     * Heights below the table top at which render draws its rules; finalize sets them, and clear
     * resets them to zero.
     */
    var height1 = 0f
    var height2 = 0f
    var height3 = 0f

    // start or restart table
    fun clear() {
        clearAll()
        sum = 0.0
        height1 = 0f
        height2 = 0f
        height3 = 0f
        // headers
        fontAll(headingFont)
        colorAll(textColor)
        description.addText("Bezeichnung")
        amount.addText("Menge")
        singlePrice.addText("Einzelpreis")
        total.addText("Total CHF")

        // content
        fontAll(contentFont)
        moveBaseLineAll(additionalGap)
        alignRendererHeights()
    }

    // add a row with content
    fun addRow(description: String, amount: String, singlePrice: String, total: Double) {
        // Keeps the description column 5 mm clear of the amount column.
        this.description.maxWidth = this.leftAmount - this.leftBorder - 5f * PT_PER_MM
        this.description.addText(description)
        this.amount.addText(amount)
        this.singlePrice.addText(singlePrice)
        this.total.addText(total.amount)
        moveBaseLineAll(additionalGap)
        // Levels all columns after a row, so a row whose description takes several lines pushes
        // the next row down in every column.
        alignRendererHeights()
        sum += total
    }

    fun finalizeRows() {
        finalize(singlePrice, "Summe", "MwSt. ${tax}%", "Total CHF")
        // For example, a sum of 100.0 at 7.7% gives a tax of 7.7 and a grand total of 107.7.
        val taxValue = (sum * tax) / 100
        val grandTotal = sum + taxValue
        finalize(total, sum.amount, taxValue.amount, grandTotal.amount)
    }

    fun finalize(renderer: TextBlockRenderer, text1: String, text2: String, text3: String) {
        // This call runs once for the single price column and once for the total column, and the
        // second call overwrites these heights, so the total column's heights are the ones used.
        height1 = renderer.currentHeight
        renderer.moveBaseLine(additionalGap)
        renderer.addText(text1)
        renderer.addText(text2)
        renderer.moveBaseLine(additionalGap)
        height2 = renderer.currentHeight
        renderer.moveBaseLine(additionalGap)
        // The grand total uses the heading font; clear restores the content font.
        renderer.font = headingFont
        renderer.addText(text3)
        renderer.moveBaseLine(additionalGap)
        height3 = renderer.currentHeight
    }

    /**
     * Placed after the property declarations so that the fonts and color used by clear are already
     * initialized.
     */
    init {
        // Right alignment pairs with render, which places the total column at the right border.
        total.align = HorizontalAnchor.RIGHT
        clear()
    }

    private fun clearAll() {
        allRenderers.forEach { it.clearText() }
    }
    private fun fontAll(font: CatFont) {
        allRenderers.forEach { it.font = font }
    }
    private fun colorAll(color: CatColor) {
        allRenderers.forEach { it.color = color }
    }
    private fun moveBaseLineAll(deltaY: Float) {
        allRenderers.forEach { it.moveBaseLine(deltaY)}
    }

    // moves every column down to the height of the tallest one
    fun alignRendererHeights() {
        var maxHeight = 0.0f
        allRenderers.forEach { maxHeight = max(maxHeight, it.currentHeight) }
        allRenderers.forEach {
            // For example, with column heights 10, 14, 12 and 10, the three shorter columns move
            // down by 4, 0, 2 and 4.
            val diff = maxHeight - it.currentHeight
            if(diff > 0) it.moveBaseLine(diff)
        }
    }

    final override fun render(stream: CatStream) {
        val top = paperHeight - topTable
        val left = leftBorder
        val left2 = leftSingle
        val right = paperWidth - rightBorder
        // Text starts one gap below the top rule.
        val newtop = top - additionalGap
        description.render(stream, leftBorder, newtop)
        amount.render(stream, leftAmount, newtop)
        singlePrice.render(stream, leftSingle, newtop)
        total.render(stream, paperWidth - rightBorder, newtop)
        // Heights grow downward, so they are subtracted from the text top.
        val topLineTop = newtop - height1
        val topLineMid = newtop - height2
        val topLineHead = newtop - height3
        // A second rule 1 mm below the grand total gives a double underline.
        val topLineBottom = topLineHead - 1f * PT_PER_MM
        stream.setLineWidth(lineWidth)
        stream.setNoDashPattern()
        stream.moveTo(left, top)
        stream.lineTo(right, top)
        // The rule under the rows spans the full width, while the summary rules start at the
        // single price column.
        stream.moveTo(left, topLineTop)
        stream.lineTo(right, topLineTop)
        stream.moveTo(left2, topLineMid)
        stream.lineTo(right, topLineMid)
        stream.moveTo(left2, topLineHead)
        stream.lineTo(right, topLineHead)
        stream.moveTo(left2, topLineBottom)
        stream.lineTo(right, topLineBottom)
        stream.stroke()
    }
}
