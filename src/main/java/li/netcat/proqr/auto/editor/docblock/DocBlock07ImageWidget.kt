/*
 * Builds the editor panel for image elements: a file picker, left and top gap fields, and width
 * and height fields that each carry a radio button choosing which dimension sets the size. Text
 * fields are bound to properties of the element's `docImage` through `connector`, and the two
 * radios go through a separate toggle connector that writes `sizeStrategy`. On load, the base
 * class runs first and then the toggle connector, so the radio selection also reflects the record.
 */
package li.netcat.proqr.auto.editor.docblock

import javafx.scene.control.Label
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

import li.netcat.catdoc.SizeStrategy
import li.netcat.proqr.auto.model.DocElement
import li.netcat.proqr.auto.model.DocImage
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.bind.ToggleToRecordConnector2
import li.netcat.proqr.widgets.ImageFilter
import li.netcat.proqr.widgets.LabeledFileSelectorWidget
import li.netcat.proqr.widgets.LabeledTextField
import li.netcat.proqr.widgets.LayoutConstants
import li.netcat.proqr.widgets.RadioButtonTextField
import li.netcat.proqr.widgets.asFormLabel

class DocBlock07ImageWidget : AbstractDocBlockWidget() {
    private val file = LabeledFileSelectorWidget(I18n.getString("wrd_image_file"), I18n.getString("wrd_image_file_explained")).apply {
        fileFilter = ImageFilter
        setPromptExample(I18n.getString("wrd_my_image_png"))
    }

    private val positionTitle = Label(I18n.getString("wrd_position")).asFormLabel()
    val horizontal = LabeledTextField(I18n.getString("wrd_gap_left"), I18n.getString("wrd_gap_left_image_explain"))
    val vertical = LabeledTextField(I18n.getString("wrd_gap_top"), I18n.getString("wrd_gap_top_image_explain"))
    val positionHBox = HBox(LayoutConstants.TEXTFIELD_TEXTFIELD_H_GAP).apply {
        HBox.setHgrow(horizontal.widget, Priority.ALWAYS)
        HBox.setHgrow(vertical.widget, Priority.ALWAYS)
        children.addAll(horizontal.widget, vertical.widget)
    }
    val positionVBox = VBox(2.0).apply {
        children.addAll(positionTitle, positionHBox)
    }

    private val sizeTitle = Label(I18n.getString("wrd_size_defined_by")).asFormLabel()
    val width = RadioButtonTextField(I18n.getString("wrd_width"), I18n.getString("wrd_width_image_explain"))
    val height = RadioButtonTextField(I18n.getString("wrd_height"), I18n.getString("wrd_height_image_explain"))
    val sizeHBox = HBox(LayoutConstants.TEXTFIELD_TEXTFIELD_H_GAP).apply {
        // The `this@DocBlock07ImageWidget` qualifier is required: inside `HBox.apply`, a bare
        // `width` or `height` would resolve to the HBox's own size properties, not to these
        // fields.
        HBox.setHgrow(this@DocBlock07ImageWidget.width.widget, Priority.ALWAYS)
        HBox.setHgrow(this@DocBlock07ImageWidget.height.widget, Priority.ALWAYS)

        children.addAll(this@DocBlock07ImageWidget.width.widget, this@DocBlock07ImageWidget.height.widget)
    }
    val sizeVBox = VBox(2.0).apply {
        children.addAll(sizeTitle, sizeHBox)
    }

    /**
     * The title is looked up on each access, not stored.
     */
    override val partName: String get() = I18n.getString("wrd_image_placement")

    /**
     * Applies only when the element type is exactly "image", in both wizard and non-wizard mode.
     */
    override fun isApplicable(isWizard: Boolean, record: DocElement): Boolean = record.type == "image"
    override val helpLink: HelpLink?
        get() = HelpLink.N_11_PLACEMENT_OF_IMAGES

    /**
     * Radio buttons need their own connector because their value is the selected toggle, not text;
     * it writes into `record.docImage.sizeStrategy`.
     */
    private val sizeStrategyConnector = ToggleToRecordConnector2(DocElement::docImage, DocImage::sizeStrategy)

    override fun onLoad(source: Any, record: DocElement) {
        super.onLoad(source, record)

        // Without this call the radio buttons would keep whatever selection the previously loaded
        // record left.
        sizeStrategyConnector.onLoad(source, record)

    }

    init {
        setAvailableNarrow()
        // Lets the fields box take spare vertical space in its parent VBox.
        VBox.setVgrow(fieldsVbox, Priority.ALWAYS)
        fieldsVbox.children.addAll(file.widget, positionVBox, sizeVBox)

        // Each property is reached through `DocElement::docImage`, so all edits land in the
        // element's image sub-record.
        connector.connectText(file.textField, DocElement::docImage, DocImage::filePath)
        connector.connectText(horizontal.textField, DocElement::docImage, DocImage::horizontal)
        connector.connectText(vertical.textField, DocElement::docImage, DocImage::vertical)

        connector.connectText(width.textField, DocElement::docImage, DocImage::width)
        connector.connectText(height.textField, DocElement::docImage, DocImage::height)

        // Selecting the width radio stores `SizeStrategy.BY_WIDTH.text`, and the height radio
        // stores `BY_HEIGHT.text`.
        sizeStrategyConnector.connectRadio(width.radioButton, SizeStrategy.BY_WIDTH.text)
        sizeStrategyConnector.connectRadio(height.radioButton, SizeStrategy.BY_HEIGHT.text)
    }
}
