/*
 * Builds a small form that chooses between appending a new page and printing onto an existing
 * page, plus a page-number field. Both radio buttons share one toggle group, so selecting one
 * clears the other. A listener on the existing-page button shows or hides the page-number field
 * whenever the choice changes. loadFrom and storeTo translate between the selected button and the
 * string mode kept in UserSettings, so a caller loads a settings object before editing and stores
 * back into it afterwards.
 */
package li.netcat.proqr.settings

import javafx.beans.value.ChangeListener
import javafx.beans.value.ObservableValue
import javafx.geometry.Insets
import javafx.scene.control.RadioButton
import javafx.scene.control.ToggleGroup
import javafx.scene.layout.VBox
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.LabeledNumericField
import li.netcat.proqr.widgets.asChoiceButton
import li.netcat.proqr.widgets.setExpose

class PrintExistingPanel {

    val widget = VBox(4.0)

    val appendPageRadio = RadioButton(I18n.getString("wrd_append_page")).asChoiceButton()
    val existingPageRadio = RadioButton(I18n.getString("wrd_print_on_existing_page")).asChoiceButton()
    private val group = ToggleGroup()

    val pageNumberField = LabeledNumericField(I18n.getString("wrd_page_number"))

    init {
        appendPageRadio.setToggleGroup(group)
        existingPageRadio.setToggleGroup(group)
        // Append is the starting choice so the group never begins empty; loadFrom may change it
        // later.
        appendPageRadio.setSelected(true)
        widget.setPadding(Insets(4.0, 0.0, 0.0, 0.0))
        pageNumberField.textField.setPromptText(I18n.getString("wrd_page_number_prompt"))
        pageNumberField.integerRequired = true
        widget.children.addAll(appendPageRadio, existingPageRadio, pageNumberField.widget)

        existingPageRadio.selectedProperty().addListener(object : ChangeListener<Boolean?> {
            override fun changed(observable: ObservableValue<out Boolean?>?, oldValue: Boolean?, newValue: Boolean?) {
                updateVisibility()
            }
        })
        // Runs once now because the listener reacts only to later changes; without it the field
        // would keep its initial visibility.
        updateVisibility()
    }


    // The page number is only relevant when printing onto an existing page
    private fun updateVisibility() {
        val selected = existingPageRadio.isSelected()
        pageNumberField.widget.setExpose(selected)
    }


    fun loadFrom(settings: UserSettings) {
        // Any mode other than "append", including an unknown value, selects the existing-page
        // option.
        if (settings.printOnExistingMode == "append") {
            appendPageRadio.setSelected(true)
        } else {
            existingPageRadio.setSelected(true)
        }
        pageNumberField.setNumericValue(settings.printOnPageNumberValue)
    }


    fun storeTo(settings: UserSettings) {
        if (appendPageRadio.isSelected()) {
            settings.printOnExistingMode = "append"
        } else {
            settings.printOnExistingMode = "existing"
        }
        settings.printOnPageNumberValue = pageNumberField.getNumericValue()
    }

}
