/*
 * Builds a JavaFX editor panel that lists reference numbers, either counting up from a start
 * number the user enters or made of random digits with a Modulo10 check digit. The radio group
 * picks the mode, and its listener shows the start-number field only in increasing mode. The
 * generate button first checks the start number and then the count, and stops at the first error.
 * Only then does it clear the result area and append one formatted number per line.
 */
package li.netcat.proqr.reference

import java.text.MessageFormat

import javafx.application.Platform
import javafx.beans.value.ObservableValue
import javafx.scene.control.RadioButton
import javafx.scene.control.Toggle
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

import kotlin.random.Random

import li.netcat.catbase.trimAll
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.EditorPanel
import li.netcat.proqr.widgets.LabeledLogViewer
import li.netcat.proqr.widgets.LabeledNumericField
import li.netcat.proqr.widgets.LabeledRadioButtonsGroup
import li.netcat.proqr.widgets.LabeledTextField
import li.netcat.proqr.widgets.VerticalButtonBox
import li.netcat.proqr.widgets.asEditorContentWithTitleAndAppendix
import li.netcat.proqr.widgets.setExpose
import li.netcat.swissqrmodel.QRR_LENGTH
import li.netcat.swissqrmodel.asQrr
import li.netcat.swissqrmodel.validate.Modulo10Validator

class ReferenceGeneratorPanel {

    private val editorPanel = EditorPanel(I18n.getString("wrd_reference_number_generator"))
    val widget: VBox = editorPanel.widget

    private val radioChoice = LabeledRadioButtonsGroup(I18n.getString("wrd_creation_method"), true)
    private val startNumber = LabeledTextField(I18n.getString("wrd_start_reference_number"))
    private val count = LabeledNumericField(I18n.getString("wrd_count"))
    private val result = LabeledLogViewer(I18n.getString("wrd_result"))

    private val increasing = I18n.getString("wrd_increasing")
    private val random = I18n.getString("wrd_random")

    private val increasingButton: RadioButton
    private val randomButton: RadioButton

    init {
        val vbox = VBox().asEditorContentWithTitleAndAppendix()
        val buttonBox = VerticalButtonBox()
        buttonBox.addButton("wrd_generate", ::generate)

        increasingButton = radioChoice.addRadioButton(increasing)
        randomButton = radioChoice.addRadioButton(random)
        radioChoice.setValue(increasing)
        // The listener ignores its arguments, so any change of selection simply re-runs
        // updateVisibility.
        radioChoice.toggleGroup.selectedToggleProperty().addListener { observable: ObservableValue<out Toggle?>, oldValue: Toggle?, newValue: Toggle? ->
            updateVisibility()
        }

        count.integerRequired = true
        count.positiveRequired = true
        count.textField.text = "50"

        vbox.children.addAll(radioChoice.widget, startNumber.widget, count.widget, buttonBox.widget, result.widget)

        editorPanel.fitToHeight()

        result.textArea.prefRowCount = 200
        VBox.setVgrow(result.widget, Priority.ALWAYS)
        editorPanel.buttons.addButton("wrd_exit", ::exitClicked)
        editorPanel.buttons.addHelpButton(HelpLink.N_XX_REFERENCE_GENERATOR)

        editorPanel.addContent(vbox)

        // The setValue call above runs before the listener is registered, so the first state of
        // the field has to be applied here by hand.
        updateVisibility()
    }

    private fun updateVisibility() {
        startNumber.widget.setExpose(radioChoice.toggleGroup.selectedToggle == increasingButton)
    }

    private fun generate() {
        // This stays null in random mode, and that null is what selects the random branch further
        // down.
        var number: String? = null
        if (radioChoice.toggleGroup.selectedToggle == increasingButton) {
            var numberString = startNumber.textField.text.trimAll()
            if (numberString.isEmpty()) {
                // An empty field falls back to this value, which then goes through the same length
                // and checksum checks as typed input.
                numberString = "00"
            }
            // QRR_LENGTH matches the length of the random numbers below: 26 digits plus the check
            // digit.
            if (numberString.length > QRR_LENGTH) {
                startNumber.addValidationErrorText(I18n.getString("wrd_entry_too_long"))
                return
            }
            if (!Modulo10Validator.isNumberCorrect(numberString)) {
                // A null result produces the generic invalid message. Otherwise the message names
                // the last character that was entered and the expected check character.
                val correct = Modulo10Validator.getCorrectChecksumChar(numberString)
                when {
                    correct == null -> startNumber.addValidationErrorText(I18n.getString("wrd_invalid_reference_number"))
                    else -> startNumber.addValidationErrorText(MessageFormat.format(I18n.getString("wrd_invalid_checksum"), numberString.last(), correct))
                }
                return
            }
            // The field is rewritten in asQrr form. number keeps the trimmed, unformatted digits
            // that the counting uses.
            startNumber.textField.text = numberString.asQrr()
            number = numberString
        }

        // The count is only checked after the start number passes, so a bad start number hides any
        // count error.
        val countInt = count.getIntValue()
        if (countInt == null) {
            count.addValidationErrorText(I18n.getString("wrd_entry_required"))
            return
        }

        if (countInt > 1000) {
            count.addValidationErrorText(I18n.getString("wrd_max_1000"))
            return
        }

        // Clearing happens only after every check has passed, so a failed generate leaves the
        // previous output in place.
        result.textArea.clear()

        if (number != null) {
            var next: String = number
            for (i in 0 until countInt) {
                // getNextNumber runs before the first append, so the start number itself is never
                // listed. The first line is its successor.
                next = Modulo10Validator.getNextNumber(next)
                result.textArea.appendText(next.asQrr() + '\n')
            }
        } else {
            // 26 random digits plus the Modulo10 check digit
            for (i in 0 until countInt) {
                val digits = StringBuilder()
                // Each digit is 0 to 9 on its own, so leading zeros can occur. appendChecksum then
                // adds the check digit.
                repeat(26) {
                    digits.append(Random.nextInt(10))
                }
                result.textArea.appendText(Modulo10Validator.appendChecksum(digits.toString()).asQrr() + '\n')
            }
        }
    }

    private fun exitClicked() {
        // This ends the whole JavaFX application, not just this panel.
        Platform.exit()
    }
}
