/*
 * Builds a logo section with two radio buttons in one ToggleGroup, a file selector and a
 * NumericAdjustmentWidget, and copies its state to and from UserSettings. The configuration box
 * follows the individual-logo button: a listener on its selected property calls updateVisibility,
 * which passes the selection to setExpose. loadFrom and storeTo map the buttons to the mode
 * strings "individual" and "none", and map the three adjustments to the vertical, horizontal and
 * height values.
 */
package li.netcat.proqr.settings

import javafx.geometry.Insets
import javafx.scene.control.RadioButton
import javafx.scene.control.ToggleGroup
import javafx.scene.layout.VBox

import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.ImageFilter
import li.netcat.proqr.widgets.LabeledFileSelectorWidget
import li.netcat.proqr.widgets.NumericAdjustmentWidget
import li.netcat.proqr.widgets.asChoiceButton
import li.netcat.proqr.widgets.setExpose

open class LogoConfigurationPanel {

    val widget = VBox(4.0)
    val noLogo = RadioButton(I18n.getString("wrd_no_logo")).asChoiceButton()
    val individualLogo = RadioButton(I18n.getString("wrd_individual_logo")).asChoiceButton()
    private val group = ToggleGroup()
    val fileSelector = LabeledFileSelectorWidget(I18n.getString("wrd_logo_file"))
    val configurationBox = VBox(6.0)
    val adjustmentWidget = NumericAdjustmentWidget()
    init {
        noLogo.toggleGroup = group
        individualLogo.toggleGroup = group
        // This is the default before any loadFrom, and the updateVisibility call at the end of
        // init applies it to the configuration box.
        noLogo.isSelected = true

        widget.padding = Insets(4.0,0.0,0.0,0.0)

        fileSelector.title = I18n.getString("wrd_select_logo")
        fileSelector.setPromptExample(I18n.getString("wrd_my_logo_png"))
        fileSelector.fileFilter = ImageFilter

        configurationBox.children.addAll(
            fileSelector.widget,
            adjustmentWidget.widget
        )

        widget.children.addAll(
            noLogo,
            individualLogo,
            configurationBox
        )

        // Fires on each change, including when selecting noLogo deselects individualLogo through
        // the group.
        individualLogo.selectedProperty().addListener { _, _, _ -> updateVisibility() }

        updateVisibility()
    }

    private fun updateVisibility() {
        val selected = individualLogo.isSelected
        configurationBox.setExpose(selected)
    }

    fun loadFrom(settings: UserSettings) {
        fileSelector.textField.text = settings.customLogoFile
        // Any mode other than "individual", including an empty or unknown one, selects noLogo.
        if (settings.customLogoMode == "individual") {
            individualLogo.isSelected = true
        } else {
            noLogo.isSelected = true
        }
        adjustmentWidget.verticalAdjustment.setNumericValue(settings.customLogoVerticalValue)
        adjustmentWidget.horizontalAdjustment.setNumericValue(settings.customLogoHorizontalValue)
        adjustmentWidget.height.setNumericValue(settings.customLogoHeightValue)
    }

    fun storeTo(settings: UserSettings) {
        val text = fileSelector.textField.text
        // Surrounding spaces are trimmed, so "  logo.png " is stored as "logo.png".
        settings.customLogoFile = text.trim()
        if (individualLogo.isSelected) {
            settings.customLogoMode = "individual"
        } else {
            settings.customLogoMode = "none"
        }

        // Each current setting is passed to getNumericValue and replaced by whatever it returns.
        settings.customLogoVerticalValue         = adjustmentWidget.verticalAdjustment.getNumericValue(settings.customLogoVerticalValue)
        settings.customLogoHorizontalValue       = adjustmentWidget.horizontalAdjustment.getNumericValue(settings.customLogoHorizontalValue)
        settings.customLogoHeightValue           = adjustmentWidget.height.getNumericValue(settings.customLogoHeightValue)
    }
}
