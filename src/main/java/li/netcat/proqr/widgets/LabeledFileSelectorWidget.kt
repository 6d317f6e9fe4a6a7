/*
 * Lets the user pick a file by typing a path, dropping a file onto the text field or using a
 * chooser dialog, and then checks the chosen path. Dropping a file or choosing one in the dialog
 * writes its canonical path into the same text field. updateValidationError tests the current text
 * in a fixed order: empty, disabled, existence, regular file, readability and then content
 * sniffing. It stops at the first problem and shows one message. fileFilter drives
 * acceptedFileExtensions, the dialog's extension filter and the content-type check, so replacing
 * it changes all three.
 */
package li.netcat.proqr.widgets

import java.io.File
import java.text.MessageFormat
import javafx.stage.FileChooser
import li.netcat.proqr.util.EnvironmentUtils
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.dnd.FileDragDropHandler
import li.netcat.proqr.util.dnd.FileReceiver

class LabeledFileSelectorWidget(labelText: String, bubbleText: String? = null) : AbstractFileSelectorWidget(labelText, bubbleText),
    FileReceiver {

    var title: String = I18n.getString("wrd_select_file")
    /**
     * Defaults to ImageFilter. Set this before the dialog is opened or a path is validated,
     * because both read it at call time.
     */
    var fileFilter: AbstractFileFilter = ImageFilter
    /**
     * Receives the raw path text. Returning true skips every check after the empty test and leaves
     * no error shown. The default never skips.
     */
    var validationDisabler: (String) -> Boolean = { false }

    init {
        FileDragDropHandler(this).attachTo(textField)
        // The generic file hint is used only when the caller gave no bubble text of its own.
        if (bubbleText == null) {
            textField.setBubbleText(I18n.getString("sen_hint_file_selector"))
        }
    }

    override val acceptedFileExtensions: List<String>
        get() = fileFilter.fileExtensions

    override fun onFileReceived(file: File) {
        textField.text = file.canonicalPath
    }


    /**
     * The example is joined to the user-home prompt folder with the platform separator and then
     * passed into the localized message pattern to form the prompt.
     */
    fun setPromptExample(example: String) {
        val exampleFile = EnvironmentUtils.userHomePromptDir + File.separatorChar + example

        val exampleText = MessageFormat.format(I18n.getString("wrd_e_g_"), exampleFile)

        textField.promptText = exampleText
    }


    /**
     * Any old error is cleared first, so the result reflects only the current text. An empty path
     * ends with no error at all.
     */
    override fun updateValidationError() {
        errorManager.cancelValidationErrorText()

        val path = textField.text
        if (path.isEmpty()) {
            return
        }

        if (validationDisabler(path)) {
            return
        }

        val file = File(textField.text)

        if (!file.exists()) {
            errorManager.addValidationErrorText(I18n.getString("wrd_file_doesnt_exist"))
            return
        }

        if (!file.isFile) {
            errorManager.addValidationErrorText(I18n.getString("wrd_selection_is_not_a_file"))
            return
        }

        if (!file.canRead()) {
            errorManager.addValidationErrorText(I18n.getString("wrd_can_not_read_file"))
            return
        }

        // The file is opened only when the filter can sniff content. The use block closes the
        // stream, and a return inside it still ends the whole method.
        if (fileFilter.canGuessContentTypeFromStream) {
            file.inputStream().buffered().use { stream ->
                val contentType = fileFilter.guessContentType(stream)
                if (contentType == null) {
                    errorManager.addValidationErrorText(I18n.getString("wrd_unknown_file_type"))
                    return
                }
                if (!fileFilter.isMimeTypeAccepted(contentType)) {
                    errorManager.addValidationErrorText(I18n.getString("wrd_unsupported_file_type"))
                    return
                }
            }
        }
    }

    override fun onFileSelectorClicked() {
        val chooser = javafx.stage.FileChooser()
        chooser.title = title

        val path = textField.text.trim()
        try {
            // Starts in the folder of the current path, or in the user's home when the field is
            // blank. A folder that doesn't exist is not given, as the chooser refuses to open on it.
            chooser.initialDirectory = (if (path.isNotEmpty()) File(path).parentFile else
                File(System.getProperty("user.home")))?.takeIf { it.isDirectory }
        } catch (ex: Exception) {
            // keep the chooser's default directory
        }
        chooser.extensionFilters.add(FileChooser.ExtensionFilter(
            fileFilter.typeName,
            fileFilter.starredFileExtensions)
        )

        // This needs the widget to be in a shown scene. A cancelled dialog returns null and leaves
        // the field unchanged.
        val selectedFile = chooser.showOpenDialog(widget.scene.window)

        if (selectedFile != null) {
            textField.text = selectedFile.canonicalPath
        }
    }
}
