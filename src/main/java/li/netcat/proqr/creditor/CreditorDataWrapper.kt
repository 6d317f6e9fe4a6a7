/*
 * Decides whether the purpose and reference inputs are visible for the chosen creditor. A creditor
 * with a non-empty IBAN shows the reference for a QR-IBAN and the purpose otherwise. With no
 * creditor, the general creditor or an empty IBAN, visibility is derived from all IBANs in the
 * list.
 */
package li.netcat.proqr.creditor

import javafx.collections.ObservableList

import li.netcat.catbase.isQRIban

class CreditorDataWrapper(creditor: CreditorData?, list: List<CreditorData?>) {
    val creditor: CreditorData?
    val purposeVisible: Boolean
    val referenceVisible: Boolean

    init {
        this.creditor = creditor

        // Null and GENERAL_CREDITOR are both treated as an empty IBAN.
        val normIban = if (creditor == null || creditor == CreditorComboBox.GENERAL_CREDITOR) "" else creditor.iban
        if (normIban.isEmpty()) {
            var hasQrReference = false
            var hasNoQrReference = false

            // For example, a list with one QR-IBAN and one ordinary IBAN makes both inputs
            // visible. A list without usable IBANs hides both.
            for (c in list) {
                if (c == CreditorComboBox.GENERAL_CREDITOR) {
                    continue
                }
                // Non-general entries must be non-null, or the !! throws.
                val iban = c!!.iban
                if (iban.isNotEmpty() && iban != "GENERAL") {
                    val qrIban = iban.isQRIban()
                    hasQrReference = hasQrReference || qrIban
                    hasNoQrReference = hasNoQrReference || !qrIban
                }
            }
            this.purposeVisible = hasNoQrReference
            this.referenceVisible = hasQrReference
        } else {
            val qrIban = normIban.isQRIban()
            // In this branch normIban is never empty, so exactly one of the two inputs is visible.
            this.purposeVisible = normIban.isEmpty() || !qrIban
            this.referenceVisible = normIban.isEmpty() || qrIban
        }
    }
}
