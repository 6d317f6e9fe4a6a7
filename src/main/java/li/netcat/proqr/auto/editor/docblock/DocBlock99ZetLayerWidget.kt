/*
 * Editor part, shown only outside the wizard, with one text field bound to the element's
 * `zetLayer`; `onLoad` pushes the record into its own connector.
 */
package li.netcat.proqr.auto.editor.docblock

import javafx.scene.Node
import javafx.scene.layout.VBox

import li.netcat.proqr.auto.model.DocElement
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.bind.FieldToRecordConnector
import li.netcat.proqr.util.edit.AbstractRecordEditWidget
import li.netcat.proqr.widgets.LabeledTextField
import li.netcat.proqr.widgets.asEditorContentWithTitleAndAppendix

class DocBlock99ZetLayerWidget : AbstractRecordEditWidget<DocElement>() {
    override val partName: String get() = I18n.getString("wrd_z_layer")

    override fun onLoad(source: Any, record: DocElement) {
        // No base-class `onLoad` is called; loading relies only on this connector.
        connector.onLoad(record)
    }

    override fun isApplicable(isWizard: Boolean, record: DocElement): Boolean = !isWizard
    val contentBox: VBox = VBox().asEditorContentWithTitleAndAppendix()


    val zet = LabeledTextField(I18n.getString("wrd_z_layer"), I18n.getString("wrd_z_layer_explain"))


    private val connector = FieldToRecordConnector<DocElement>()

    /**
     * `contentBox` is initialized above, and Kotlin runs property initializers in order, so
     * placing this before it would assign null.
     */
    override val widget: Node = contentBox


    init {
        contentBox.children.addAll(zet.widget)
        connector.connectText(zet.textField, DocElement::zetLayer)
    }
}
