/*
 * Wraps a ComboBox in a vertical box with an optional caption and a validation error area. With
 * isHideable, a CheckBox caption replaces the plain label and controls whether the combo box is
 * exposed. While it is unchecked, selectedItem reports null, and any change of value clears the
 * current error text.
 */
package li.netcat.proqr.widgets

import javafx.beans.value.ObservableValue
import javafx.scene.control.CheckBox
import javafx.scene.control.ComboBox
import javafx.scene.control.Label
import javafx.scene.layout.VBox
import li.netcat.proqr.util.Resettable

open class LabeledComboBox<T>(labelText: String, isHideable: Boolean = false) : Resettable {
    val widget = VBox(2.0)
    val comboBox = ComboBox<T>()
    private val errorManager = ErrorTextManager(widget)
    private var checkLabel: CheckBox? = null
    var label: Label? = null

    init {
        val cellCallback = DefaultListCellFactory<T>()
        // One factory instance renders both the closed button and the popup cells, so both show
        // items the same way.
        comboBox.buttonCell = cellCallback.call(null)
        comboBox.cellFactory = cellCallback
        comboBox.maxWidth = Double.MAX_VALUE
        if (isHideable) {
            val checkLabel = CheckBox(labelText).asCheckLabel()
            this.checkLabel = checkLabel
            widget.children.add(checkLabel)
            checkLabel.selectedProperty().addListener { _, _, _ ->
                updateVisibility()
            }
            // Applied once so the initial checkbox state decides exposure before any toggle
            // happens.
            updateVisibility()
        } else {
            // An empty caption adds no label and leaves label null.
            if (labelText.isNotEmpty()) {
                val l = Label(labelText).asFormLabel()
                widget.children.add(l)
                label = l
            }
        }
        widget.children.add(comboBox)

        comboBox.valueProperty().addListener({ _: ObservableValue<out T>, _: T, _: T ->
            cancelValidationErrorText()
        })
    }

    private fun updateVisibility() {
        val visible = checkLabel?.isSelected ?: true
        comboBox.setExpose(visible)
    }

    val selectedItem: T?
        get() = if (checkLabel?.isSelected != false) {
            comboBox.value
        } else {
            null
        }

    override fun reset() {
        // Clears only the selection; error text and the checkbox state stay as they are.
        comboBox.selectionModel.clearSelection()
    }

    fun addValidationErrorText(error: String) = errorManager.addValidationErrorText(error)
    fun cancelValidationErrorText() = errorManager.cancelValidationErrorText()
}
