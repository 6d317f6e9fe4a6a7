/*
 * Builds a form for entering or changing one creditor account, with footer buttons chosen by the
 * edit option. On save, the entered data is copied into an SqrPaymentData and checked by
 * SqrValidator. Creditor errors are marked on the data panel and stop the save; otherwise the
 * record is upserted into CreditorDataListStore. The caller gets the creditor id through
 * doneCallback after a save, and null after a cancel.
 */
package li.netcat.proqr.creditor

import javafx.scene.layout.VBox
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.EditorPanel
import li.netcat.proqr.widgets.asEditorContentWithTitle
import li.netcat.swissqrmodel.SqrPaymentData
import li.netcat.swissqrmodel.SqrValidationResult
import li.netcat.swissqrmodel.SqrValidator

class CreditorEditPanel(options: CreditorEditOptions, private val doneCallback: ((String?) -> Unit)?)
{
    /**
     * Each titleTextId is an I18n key for the panel title; the option also picks the footer
     * buttons and is passed on to CreditorDataPanel.
     */
    enum class CreditorEditOptions(val titleTextId: String)
    {
        FIRST_CREATE("wrd_define_credit_account"),
        CREATE("wrd_enter_a_new_credit_account"),
        EDIT("wrd_adjust_existing_credit_account")
    }

    private val editorPanel: EditorPanel = EditorPanel(I18n.getString(options.titleTextId))
    val widget: VBox = editorPanel.widget

    private val dataPanel: CreditorDataPanel

    init
    {
        dataPanel = CreditorDataPanel(options)

        val content = VBox().apply {
            asEditorContentWithTitle()

            children.add(dataPanel.widget)
        }

        val footerButtons = editorPanel.buttons
        when (options)
        {
            CreditorEditOptions.FIRST_CREATE ->
            {
                footerButtons.addButton("wrd_continue") { applyButtonClicked() }
            }

            CreditorEditOptions.EDIT ->
            {
                footerButtons.addButton("wrd_cancel") { cancelButtonClicked() }
                footerButtons.addButton("wrd_save") { applyButtonClicked() }
            }

            CreditorEditOptions.CREATE ->
            {
                footerButtons.addButton("wrd_cancel") { cancelButtonClicked() }
                footerButtons.addButton("wrd_save") { applyButtonClicked() }
            }
        }
        editorPanel.buttons.addHelpButton(HelpLink.N_02_CREDITOR_CONFIG)

        editorPanel.addContent(content)
    }

    private fun cancelButtonClicked()
    {
        doneCallback?.invoke(null)
    }

    private fun applyButtonClicked()
    {
        // Clears the markers from an earlier attempt, so only errors from this check stay shown.
        dataPanel.cancelValidationErrors()
        val creditor = dataPanel.creditorData
        dataPanel.setCreditorData(creditor)   // show the data as read back from the panel
        // validate returns true when errors were found, so a failing record is neither stored nor
        // reported to the callback.
        if (validate(creditor))
        {
            return
        }
        CreditorDataListStore.upsertCreditorData(creditor)
        doneCallback?.invoke(creditor.id)
    }

    /**
     * Returns true only when the validator reports creditor errors, after marking them on the data
     * panel; other kinds of errors don't count here.
     */
    private fun validate(creditorData: CreditorData): Boolean
    {
        val paymentData = SqrPaymentData()
        creditorData.storeTo(paymentData)
        val validationResult: SqrValidationResult = SqrValidator().validate(paymentData)

        if (validationResult.hasCreditorErrors)
        {
            dataPanel.applyValidationResult(validationResult)
            return true
        }
        return false
    }

    fun loadCreditor(editId: String?)
    {
        // A null id, or an id not found in the store, leaves the form unchanged. A found record is
        // validated at once, so its errors show before the user edits; the result is ignored.
        if (editId == null) return
        val creditor = CreditorDataListStore.getCreditorData(editId) ?: return
        dataPanel.setCreditorData(creditor)
        validate(creditor)
    }

}
