/*
 * Lets the user choose a directory by typing a path, using a DirectoryChooser or dropping a folder
 * onto the text field, and reports problems with the path as validation error text. Checks run for
 * existence, then being a directory, then write access, and only the first failure is reported.
 * The converter and disabler let the owner transform the text before checking or skip checking for
 * chosen inputs.
 */
package li.netcat.proqr.widgets

import java.io.File
import javafx.stage.DirectoryChooser
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.dnd.FileDragDropHandler
import li.netcat.proqr.util.dnd.FileReceiver

class LabeledDirSelectorWidget(labelText: String, bubbleText: String? = null) :
    AbstractFileSelectorWidget(labelText, bubbleText), FileReceiver {
    /**
     * Defaults to the identity, so the trimmed text is checked as a path exactly as typed.
     */
    var validationFileNameConverter: (String) -> String = {it}
    var validationDisabler: (String) -> Boolean = { false }
        set(value) {
            // Replacing the disabler re-validates right away so a stale error is not left on
            // screen.
            field = value
            updateValidationError()
        }

    private val writeAccessRequired = true

    init {
        with(FileDragDropHandler(this)) {
            acceptFolders = true
            attachTo(textField)
        }
    }

    override fun updateValidationError() {
        // Old errors are cleared first, so an empty or disabled input ends with no error shown.
        errorManager.cancelValidationErrorText()
        val text = textField.text.trim()
        if (text.isEmpty()) {
            return
        }
        if (validationDisabler(text)) {
            return
        }
        val fileName = validationFileNameConverter(text)
        val file = File(fileName)
        if (!file.exists()) {
            errorManager.addValidationErrorText(I18n.getString("wrd_directory_doesnt_exist"))
        } else if (!file.isDirectory) {
            errorManager.addValidationErrorText(I18n.getString("wrd_selection_is_not_a_directory"))
        } else {
            if (writeAccessRequired && !file.canWrite()) {
                errorManager.addValidationErrorText(I18n.getString("wrd_can_not_write_to_directory"))
            }
        }
    }

    override fun onFileSelectorClicked() {
        val fileChooser = DirectoryChooser()
        fileChooser.title = I18n.getString("wrd_select_directory")
        val text = textField.text.trim()
        // Starts from the typed path only when it names an existing directory, otherwise from the
        // user's home directory.
        var initialDir: File? = null
        if (text.isNotEmpty()) {
            val file = File(text)
            if (file.exists() && file.isDirectory) {
                initialDir = file
            }
        }
        if (initialDir == null) {
            initialDir = File(System.getProperty("user.home"))
        }
        fileChooser.initialDirectory = initialDir
        val scene = widget.scene
        // Needs the widget to be in a scene; a cancelled dialog returns null and leaves the text
        // untouched.
        val result = fileChooser.showDialog(scene.window)
        if (result != null) {
            textField.text = result.canonicalPath
        }
    }

    /**
     * Selection here is by directory, not by extension: a dragged file is refused, a folder is
     * accepted through acceptFolders.
     */
    override val acceptedFileExtensions: List<String>
        get() = emptyList()

    override fun onFileReceived(file: File) {
        textField.text = file.canonicalPath
    }
}
