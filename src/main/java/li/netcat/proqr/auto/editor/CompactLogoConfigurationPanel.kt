package li.netcat.proqr.auto.editor

import javafx.geometry.Insets
import javafx.scene.control.RadioButton
import javafx.scene.layout.VBox

import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.AdjustmentWidget
import li.netcat.proqr.widgets.ImageFilter
import li.netcat.proqr.widgets.LabeledFileSelectorWidget
import li.netcat.proqr.widgets.asChoiceButton
import li.netcat.proqr.widgets.setExpose

/**
 * The logo choice of an automation: no logo or an individual logo file, whose path and position
 * may be templates such as %Logo%. The radios are bound from outside through a
 * ToggleToRecordConnector, which puts them into its own toggle group. The file and position
 * controls are exposed only for the individual logo.
 */
class CompactLogoConfigurationPanel {

    val widget = VBox(4.0)
    val noLogo = RadioButton(I18n.getString("wrd_no_logo")).asChoiceButton()
    val individualLogo = RadioButton(I18n.getString("wrd_individual_logo")).asChoiceButton()
    val fileSelector = LabeledFileSelectorWidget(I18n.getString("wrd_logo_file"))
    val configurationBox = VBox(6.0)
    val adjustmentWidget = AdjustmentWidget()

    init {
        widget.padding = Insets(4.0, 0.0, 0.0, 0.0)

        fileSelector.title = I18n.getString("wrd_select_logo")
        fileSelector.setPromptExample(I18n.getString("wrd_my_logo_png"))
        fileSelector.fileFilter = ImageFilter
        fileSelector.validationDisabler = TemplateValidationDisabler.disabler

        configurationBox.children.addAll(
            fileSelector.widget,
            adjustmentWidget.widget
        )

        widget.children.addAll(
            noLogo,
            individualLogo,
            configurationBox
        )

        individualLogo.selectedProperty().addListener { _, _, _ -> updateVisibility() }
        updateVisibility()
    }

    private fun updateVisibility() {
        configurationBox.setExpose(individualLogo.isSelected)
    }
}
