/*
 * Edits the document elements of a table automation, using a DocBlockMainPanel for free text
 * blocks and a hint that shows while free text is off. A FieldToRecordConnector binds the panel's
 * enable checkbox to isDrawFreetext and its configuration to docBlocks. onLoad loads the panel
 * first, then sets the hint's visibility, then loads the connector.
 */
package li.netcat.proqr.auto.editor

import javafx.scene.Node
import javafx.scene.layout.VBox
import li.netcat.proqr.auto.editor.docblock.DocBlockMainPanel
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.bind.FieldToRecordConnector
import li.netcat.proqr.util.edit.AbstractRecordEditWidget
import li.netcat.proqr.widgets.HintWidget
import li.netcat.proqr.widgets.asEditorContentWithTitleAndAppendix
import li.netcat.proqr.widgets.setExpose

class Auto08DocElements : AbstractRecordEditWidget<AutoSettings>() {
    /**
     * Declared without an initializer and assigned to the content box in init.
     */
    override val widget: Node
    private val contentVBox = VBox().asEditorContentWithTitleAndAppendix()

    private val freeTextPanel = DocBlockMainPanel()

    private val hint = HintWidget(I18n.getString("wrd_place_doc_elements_hint"))

    val connector = FieldToRecordConnector<AutoSettings>()

    init {
        widget = contentVBox
        contentVBox.children.addAll(freeTextPanel.widget, hint.widget)
        // Toggling the checkbox also calls updateVisibility, so the hint follows the free text
        // setting while the user edits.
        connector.connectCheckAndNotify(freeTextPanel.freetextEnabled.checkBox, AutoSettings::isDrawFreetext, ::updateVisibility)
        // The whole block configuration is kept as a single string in docBlocks.
        connector.connectString(freeTextPanel.configurationProperty, AutoSettings::docBlocks)
    }

    override val partName: String get() = I18n.getString("wrd_doc_elements")

    private fun updateVisibility(source: Any, record: AutoSettings) {
        // The hint is exposed only while free text drawing is off.
        hint.widget.setExpose(!record.isDrawFreetext)
    }

    override fun onLoad(source: Any, record: AutoSettings) {
        freeTextPanel.onLoadAutoSettings(source, record)
        updateVisibility(source, record)
        connector.onLoad(record)
    }

    /**
     * Needs both a table automation and isVariousInfosPossible, and if either is false this part
     * is hidden.
     */
    override fun isApplicable(isWizard: Boolean, record: AutoSettings): Boolean {
        return record.autoType == "table" && record.isVariousInfosPossible
    }

    override val helpLink: HelpLink get() = HelpLink.N_14_PLACEMENT_OF_PARAGRAPHS
}
