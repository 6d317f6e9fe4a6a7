/*
 * Wizard-only step that picks a DocElement's type from five explained radio buttons. A
 * ToggleToRecordConnector on DocElement::type ties each button to a fixed type string. Loading a
 * record hands it to that connector, and the connector's change callback goes on to notifyChange,
 * so listeners of this widget learn of each new choice.
 */
package li.netcat.proqr.auto.editor.docblock

import javafx.scene.layout.VBox

import li.netcat.proqr.auto.model.DocElement
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.bind.ToggleToRecordConnector
import li.netcat.proqr.util.edit.AbstractRecordEditWidget
import li.netcat.proqr.widgets.ExplainedRadioButton
import li.netcat.proqr.widgets.asEditorContentWithTitleAndAppendix

class DocBlock01TypeWidget : AbstractRecordEditWidget<DocElement>() {

    override val widget = VBox().asEditorContentWithTitleAndAppendix()

    private val textRadioButton = ExplainedRadioButton(I18n.getString("wrd_freetext"), I18n.getString("sen_freetext_type_explain"))
    private val imageRadioButton = ExplainedRadioButton(I18n.getString("wrd_image"), I18n.getString("sen_image_type_explain"))
    private val boxRadioButton = ExplainedRadioButton(I18n.getString("wrd_info_box"), I18n.getString("sen_info_box_type_explain"))
    private val shapeRadioButton = ExplainedRadioButton(I18n.getString("wrd_shape_from_lines"), I18n.getString("sen_shape_from_lines_explain"))
    private val lineBundleRadioButton = ExplainedRadioButton(I18n.getString("wrd_lines"), I18n.getString("sen_info_lines_explain"))

    /**
     * Reads and writes the record's type through the strings given to connectRadio below.
     */
    private val toggleConnector = ToggleToRecordConnector<DocElement>(DocElement::type)

    override val partName: String get() = I18n.getString("wrd_element_type")

    override fun onLoad(source: Any, record: DocElement) {
        toggleConnector.onLoad(source, record)
    }

    init {
        // These strings must equal the values that the per-type editors test for, such as "text"
        // in DocBlock02TextWidget.isApplicable; with any other value that editor reports itself
        // not applicable.
        toggleConnector.connectRadio(textRadioButton.radioButton, "text")
        toggleConnector.connectRadio(imageRadioButton.radioButton, "image")
        toggleConnector.connectRadio(boxRadioButton.radioButton, "infoBox")
        toggleConnector.connectRadio(shapeRadioButton.radioButton, "closedLine")
        toggleConnector.connectRadio(lineBundleRadioButton.radioButton, "lineBundle")

        widget.children.addAll(
                textRadioButton.widget,
                imageRadioButton.widget,
                boxRadioButton.widget,
                shapeRadioButton.widget,
                lineBundleRadioButton.widget
        )

        // Passes the source and record from the connector to notifyChange unchanged.
        toggleConnector.onChange = { source, record -> notifyChange(source, record) }
    }

    /**
     * Applies in wizard mode for any record, whatever its current type, and never outside the
     * wizard.
     */
    override fun isApplicable(isWizard: Boolean, record: DocElement) = isWizard

    override val helpLink: HelpLink?
        get() = HelpLink.N_11_PLACEMENT_OF_IMAGES
}
