/*
 * Builds the receipt's details column from the payment data and localized labels, then draws it at
 * a fixed spot on the stream. Each section is a bold 6pt label followed by 8pt values, and empty
 * lines separate the sections inside one TextBlockRenderer. The reference section appears only
 * when a reference exists. When no debtor address is given, a blank box is drawn below the text,
 * placed using the block height read before rendering.
 */
package li.netcat.swissqr.internal.renderer

import java.util.Locale
import java.util.ResourceBundle

import li.netcat.catbase.PT_PER_MM
import li.netcat.catbase.toIbanWithSpaces
import li.netcat.catbase.toReferenceWithSpaces
import li.netcat.catdoc.backend.CatStream
import li.netcat.catdoc.renderer.TextBlockRenderer
import li.netcat.swissqrmodel.SqrPaymentData

/**
 * Lays out the receipt's account, reference and debtor blocks as one text block. Positions are in
 * millimetres times PT_PER_MM (72/25.4 points per mm).
 */
class ReceiptDetailsRenderer(
    private val paymentData: SqrPaymentData,
    private val locale: Locale
) {

    fun renderReceiptDetails(stream: CatStream) {
        // Labels come from the "Texts" bundle for the given locale; a missing bundle or key throws
        // MissingResourceException.
        val texts = ResourceBundle.getBundle("Texts", locale)

        val document = stream.document

        val renderer = TextBlockRenderer(document)
        renderer.isTopAlign = true
        renderer.fixedBaselineDistance = 9f
        // millimetres converted to points
        renderer.maxWidth = 52f * PT_PER_MM
        val font6Bold = document.createArialFont(6f, true)
        val font8 = document.createArialFont(8f, false)

        // account section
        renderer.font = font6Bold
        renderer.addText(texts.getString("txt_account"))

        renderer.font = font8
        renderer.addText(paymentData.creditorIban.toIbanWithSpaces())
        renderer.addText(paymentData.getCreditorAddressAsString())

        // reference section
        if (paymentData.reference.isNotEmpty()) {
            // An empty line gives the gap between sections.
            renderer.addText("")

            renderer.font = font6Bold
            renderer.addText(texts.getString("txt_reference"))

            renderer.font = font8
            renderer.addText(
                formatReference(
                    paymentData.referenceType,
                    paymentData.reference
                )
            )
        }

        // debtor section
        renderer.addText("")

        // The address is read once and used both to choose the heading and to decide on the blank
        // box, so the two choices always agree.
        val debtorAddress = paymentData.debtorAddress

        renderer.font = font6Bold
        if (debtorAddress.isEmpty()) {
            renderer.addText(texts.getString("txt_payable_by_name"))
        } else {
            renderer.addText(texts.getString("txt_payable_by"))

            renderer.font = font8
            renderer.addText(paymentData.getDebtorAddressAsString())
        }

        // layout

        val currentHeight = renderer.currentHeight

        // The height is read before this call so the box can be placed below the whole block; the
        // block starts at 5mm from the left and 93mm up.
        renderer.render(stream, 5f * PT_PER_MM, 93f * PT_PER_MM)

        // blank box next to debtor's address

        if (debtorAddress.isEmpty()) {
            // Box bottom is the text top minus the text height minus 21mm, and the box is 20mm
            // tall, which leaves a 1mm gap under the text; e.g. 30mm of text puts the box between
            // 42mm and 62mm.
            val blankBoxHeight = currentHeight + 20 * PT_PER_MM + 1f * PT_PER_MM
            val textTop = 93 * PT_PER_MM

            val blankBoxRenderer = BlankBoxRenderer()

            blankBoxRenderer.renderBlankBox(
                stream, 5f * PT_PER_MM, textTop - blankBoxHeight,
                52f * PT_PER_MM, 20f * PT_PER_MM
            )
        }
    }

    /**
     * SCOR references are spaced with the IBAN helper and other non-NONE types with the reference
     * helper, while NONE returns the value unchanged.
     */
    private fun formatReference(referenceType: String, reference: String): String = when (referenceType) {

        SqrPaymentData.REF_TYPE_NONE -> reference

        SqrPaymentData.REF_TYPE_SCOR -> reference.toIbanWithSpaces()

        else -> reference.toReferenceWithSpaces()
    }

}
