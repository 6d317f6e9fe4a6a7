/*
 * Provides the editor page for the payment receiver of auto settings. The record decides which
 * controls are exposed: either a creditor combo box, or a creditor address panel next to the
 * available-field panel, plus a checkbox that is shown only when taking the creditor from the
 * table is possible. The connector writes checkbox and combo edits into the record and reports
 * them through notifyChange. Each combo change also reruns updateCreditorDependency.
 */
package li.netcat.proqr.auto.editor

import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.creditor.CreditorComboBox
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.bind.FieldToRecordConnector
import li.netcat.proqr.util.edit.AbstractRecordEditWidget
import li.netcat.proqr.widgets.CheckBoxWidget
import li.netcat.proqr.widgets.asEditorContentWithTitleAndAppendix
import li.netcat.proqr.widgets.setExpose

class Auto04Beneficiary : AbstractRecordEditWidget<AutoSettings>() {

    override val widget: VBox = VBox().asEditorContentWithTitleAndAppendix()

    private val useCreditorFromTable = CheckBoxWidget(I18n.getString("wrd_use_creditor_from_table"))

    private val creditorCombo = CreditorComboBox(I18n.getString("wrd_credit_account"))
    val creditorAddressPanel = AutoCreditorAddressPanel()
    val available = AutoAvailableFieldPanel()
    val addressPanel = HBox(8.0)

    /**
     * For the "esr" type the chosen creditor account must be a QR-IBAN. Other types cancel the
     * validation error text, so no message remains after switching away. This does nothing without
     * a loaded record.
     */
    private fun updateCreditorDependency() {
        record?.let { root ->
            if (root.autoType == "esr") {
                creditorCombo.requireQrIban()
            }
            else {
                creditorCombo.cancelValidationErrorText()
            }
        }
    }

    private val connector = FieldToRecordConnector<AutoSettings>()

    init {
        creditorCombo.updateChoice()
        creditorAddressPanel.widget.prefWidth = 300.0
        HBox.setHgrow(creditorAddressPanel.widget, Priority.ALWAYS)
        VBox.setVgrow(addressPanel, Priority.ALWAYS)
        VBox.setVgrow(widget, Priority.ALWAYS)
        addressPanel.children.addAll(creditorAddressPanel.widget, available.widget)
        widget.children.addAll(useCreditorFromTable.widget, creditorCombo.widget, addressPanel)
        connector.connectCheckAndNotify(useCreditorFromTable.checkBox, AutoSettings::isUseCreditorFromTable, this::notifyChange)
        // The record stores only the id of the selected creditor, not the creditor object.
        connector.connectComboAndNotify(creditorCombo.comboBox, AutoSettings::creditorId, this::notifyChange) { it.id }
        creditorCombo.comboBox.valueProperty().addListener { obs, oldValue, newValue ->
            updateCreditorDependency()
        }

    }


    override val partName: String
        get() = I18n.getString("wrd_payment_receiver")

    override fun onLoad(source: Any, record: AutoSettings) {

        val creditSelectable = record.isCreditorBySelector
        creditorCombo.widget.setExpose(creditSelectable)
        addressPanel.setExpose(!creditSelectable)

        val canUseCreditorFromTable = record.isUseCreditorFromTablePossible
        useCreditorFromTable.widget.setExpose(canUseCreditorFromTable)

        available.onLoad(record)
        creditorAddressPanel.onLoad(record)
        connector.onLoad(record)
        // This runs explicitly because the newly loaded record's type can differ even when the
        // combo value does not change.
        updateCreditorDependency()
    }

    /**
     * Only the creditor taken from the table holds templates.
     */
    override fun hasErrors(record: AutoSettings) =
        !record.isCreditorBySelector && creditorAddressPanel.hasErrors(record, available)

    /**
     * The page applies to the "table" and "esr" auto types only, regardless of wizard mode.
     */
    override fun isApplicable(isWizard: Boolean, record: AutoSettings): Boolean {
        return record.autoType == "table" || record.autoType == "esr"
    }
}
