/*
 * Shows a label above a group of radio buttons. The horizontal flag, fixed at construction,
 * decides whether the buttons sit in a row or a column and how each one is sized. Plain buttons
 * and buttons with panels go into the same container in the order they are added, and each add
 * returns the new element to the caller.
 */
package li.netcat.proqr.widgets

import javafx.geometry.Pos
import javafx.scene.Node
import javafx.scene.control.Label
import javafx.scene.control.RadioButton
import javafx.scene.layout.HBox
import javafx.scene.layout.Pane
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

open class LabeledRadioButtons(labelText: String, val horizontal: Boolean = false) {

    val vBox = VBox(2.0)

    val label: Label = Label(labelText).asFormLabel()

    private var hvBox: Pane = if (horizontal) HBox(4.0) else VBox(4.0)


    /**
     * Exposes the outer box so that the label and the buttons are placed together as one node.
     */
    val widget : Node = vBox

    init {
        vBox.children.addAll(label, hvBox)
    }


    fun addRadioButton(radioText: String): RadioButton {
        val button = RadioButton(radioText).asChoiceButton()

        // In a row, each button prefers 80 wide, is capped at 500 and grows to share the row. In a
        // column, long text wraps and stays aligned to the top left.
        if (horizontal) {
            button.prefWidth = 80.0
            button.maxWidth = 500.0
            HBox.setHgrow(button, Priority.ALWAYS)
        } else {
            button.isWrapText = true
            button.alignment = Pos.TOP_LEFT
        }

       hvBox.children.add(button)

        return button
    }

    fun addRadioButtonWithPanel(radioText: String): RadioButtonWithPanel {
        val panel = RadioButtonWithPanel(radioText)
        hvBox.children.add(panel.widget)
        return panel
    }

}
