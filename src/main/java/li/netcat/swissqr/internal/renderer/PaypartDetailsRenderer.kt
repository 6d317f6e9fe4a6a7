/*
 * Lays out the text column of the payment part as a single top-aligned block at x 118 mm, y 100
 * mm, wrapped to 82 mm. It shows the IBAN with the creditor address, an optional reference,
 * optional additional information, and the payer. Sections are separated by empty lines and
 * labelled from the Texts bundle in a bold 8 pt font above 10 pt values. When the debtor address
 * is empty, another label is printed and a blank box is drawn below the text for a handwritten
 * payer.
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

class PaypartDetailsRenderer(private val paymentData: SqrPaymentData,
                             private val locale: Locale) {

    fun renderPaypartDetails(stream: CatStream) {
        val bundle = ResourceBundle.getBundle("Texts", locale)
        val doc = stream.document

        val renderer = TextBlockRenderer(doc)
        renderer.isTopAlign = true
        renderer.fixedBaselineDistance = 11f
        renderer.maxWidth = 82f * PT_PER_MM
        val headline = doc.createArialFont(8f, true)
        val text = doc.createArialFont(10f, false)

        // Payee account and address
        renderer.font = headline
        renderer.addText(bundle.getString("txt_account"))
        renderer.font = text
        renderer.addText(paymentData.creditorIban.toIbanWithSpaces())
        renderer.addText(paymentData.getCreditorAddressAsString())

        // Reference
        val reference = paymentData.reference
        // When the reference is empty, the whole section is omitted, including its leading blank
        // line.
        if (!reference.isEmpty()) {
            renderer.addText("")
            renderer.font = headline
            renderer.addText(bundle.getString("txt_reference"))
            renderer.font = text
            renderer.addText(formatReference(paymentData.referenceType, reference))
        }

        // Additional information
        val billingInformation = paymentData.billingInformation
        val hasBillingInformation = !billingInformation.isEmpty()
        val unstructuredMessage = paymentData.getUnstructuredMessageForPrint(bundle)
        val hasUnstructuredMessage = !unstructuredMessage.isEmpty()
        // Either value alone is enough to print the heading; when both exist, the unstructured
        // message comes first.
        if ((hasBillingInformation || hasUnstructuredMessage)) {
            renderer.addText("")
            renderer.font = headline
            renderer.addText(bundle.getString("txt_additional_info"))
            renderer.font = text
            if (hasUnstructuredMessage) {
                renderer.addText(unstructuredMessage)
            }
            if (hasBillingInformation) {
                renderer.addText(billingInformation)
            }
        }
        // This separator before the payer section is always added, unlike the conditional ones
        // above.
        renderer.addText("")

        // Payer address
        val debtorAddress = paymentData.debtorAddress
        renderer.font = headline
        if (debtorAddress.isEmpty()) {
            renderer.addText(bundle.getString("txt_payable_by_name"))
        } else {
            renderer.addText(bundle.getString("txt_payable_by"))
            renderer.font = text
            renderer.addText(paymentData.getDebtorAddressAsString())
        }
        // The height is captured before render, while all text is still loaded, so the box can be
        // placed under the block's bottom.
        val currentHeight = renderer.currentHeight
        renderer.render(stream, 118f * PT_PER_MM, 100f * PT_PER_MM)

        // If no debtor address was filled, draw a blank box
        val textTop = 100f * PT_PER_MM
        if (debtorAddress.isEmpty()) {
            // The box is 25 mm tall and sits 1 mm below the text; for example, a text height of 50
            // pt puts its bottom at 100 mm minus 50 pt minus 26 mm.
            val boxBottom = textTop - currentHeight - 25f * PT_PER_MM - 1 * PT_PER_MM
            BlankBoxRenderer().renderBlankBox(stream, 118f * PT_PER_MM, boxBottom, 65f * PT_PER_MM, 25f * PT_PER_MM)
        }
    }

    /**
     * With type NONE the reference stays unchanged, with SCOR it is grouped like an IBAN, and any
     * other type uses the reference grouping.
     */
    private fun formatReference(referenceType: String, reference: String): String {
        if (referenceType == SqrPaymentData.REF_TYPE_NONE)
            return reference
        if (referenceType == SqrPaymentData.REF_TYPE_SCOR)
            return reference.toIbanWithSpaces()
        return reference.toReferenceWithSpaces()
    }
}
