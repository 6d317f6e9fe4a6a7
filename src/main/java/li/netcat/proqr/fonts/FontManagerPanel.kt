/*
 * Lists the fonts held in the shared FontManager.fonts list in a table, lets the user add .ttf
 * files through a file chooser and delete entries after a confirmation, and previews the selected
 * font in a sample label. The table and a hint are bound to the list size, so only the table shows
 * when fonts exist and only the hint shows when there are none. A listener on the table selection
 * calls showSelectedFont, which loads fonts through the shared cache. The last folder chosen is
 * stored in GuiSettings and reused the next time the chooser opens.
 */
package li.netcat.proqr.fonts

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import javafx.beans.binding.Bindings
import javafx.event.EventHandler
import javafx.geometry.Insets
import javafx.scene.control.Label
import javafx.scene.control.TableRow
import javafx.scene.control.TableView
import javafx.scene.input.MouseEvent
import javafx.scene.layout.Background
import javafx.scene.layout.BackgroundFill
import javafx.scene.layout.Border
import javafx.scene.layout.BorderStroke
import javafx.scene.layout.BorderStrokeStyle
import javafx.scene.layout.BorderWidths
import javafx.scene.layout.CornerRadii
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox
import javafx.scene.paint.Color
import javafx.scene.text.Font
import javafx.stage.FileChooser
import javafx.util.Callback
import li.netcat.catbase.formatMsg
import li.netcat.catbase.readAllAndClose
import li.netcat.proqr.settings.GuiSettings
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.Confirmation
import li.netcat.proqr.widgets.EditorPanel
import li.netcat.proqr.widgets.HintWidget
import li.netcat.proqr.widgets.HorizontalButtonBox
import li.netcat.proqr.widgets.TableWidget
import li.netcat.proqr.widgets.asEditorContentWithTitleAndAppendix
import li.netcat.proqr.widgets.bindExposure
import li.netcat.proqr.widgets.setExpose

class FontManagerPanel(closeMethod: () -> (Unit)) {

    companion object {
        /**
         * Keyed by the font name, which FontRecord sets from the file name, so two files with the
         * same name in different folders share one cached Font; being in the companion, every
         * panel shares the cache.
         */
        val fontCache = mutableMapOf<String, Font>()

        private fun getFxFont(selectedItem: FontRecord): Font {
            val fontName = selectedItem.fontName.value
            val existingFont = fontCache[fontName]
            if (existingFont != null)
                return existingFont
            // The whole file is read into memory and closed before JavaFX parses the bytes at size
            // 18, and the font is cached for later selections.
            val fxFont = ByteArrayInputStream(FileInputStream(selectedItem.file).readAllAndClose()).use {
                Font.loadFont(it, 18.0)
            }
            fontCache[fontName] = fxFont
            return fxFont
        }
    }

    private val editorPanel = EditorPanel(I18n.getString("wrd_font_management"))

    val widget = editorPanel.widget

    private val vbox = VBox().asEditorContentWithTitleAndAppendix()

    val table = TableWidget<FontRecord>()

    private val fontHint = HintWidget(I18n.getString("sen_font_hint"))

    val sampleLabel = Label(I18n.getString("sen_font_sample_text")).apply {
        padding = Insets(10.0, 10.0, 10.0, 10.0)
        border = Border(
            BorderStroke(
                Color.LIGHTGRAY, BorderStrokeStyle.SOLID, CornerRadii(1.0), BorderWidths.DEFAULT, Insets(3.0, 3.0, 3.0, 3.0)
            )
        )
        background = Background(
            BackgroundFill(
                Color.WHITE,
                CornerRadii(1.0),
                null
            )
        )
        // A preferred width far above the usual panel width lets the label fill whatever width the
        // VBox gives it.
        prefWidth = 2000.0
    }


    val buttons = HorizontalButtonBox().apply {
        addButton("wrd_add_font", ::onAddFontClicked)
        addHelpButton(HelpLink.N_12_FONT_TYPES)
    }

    init {
        editorPanel.fitToHeight()
        VBox.setVgrow(vbox, Priority.ALWAYS)


        table.addDeleteColumn(::deleteFont)
        table.addColumn(I18n.getString("wrd_font_name"), 200) { it.fontName }
        table.persist("FontTable")
        table.tableView.columnResizePolicy = TableView.UNCONSTRAINED_RESIZE_POLICY
        // Each row gets its own click handler; clicks on empty filler rows are ignored.
        table.tableView.rowFactory = Callback{
            // Double-click on a non-empty row
            val row: TableRow<FontRecord> = TableRow<FontRecord>()
            row.onMouseClicked = EventHandler<MouseEvent> { event ->
                if (event.clickCount > 1 && (!row.isEmpty) ) {
                    val rowData: FontRecord = row.item
                    onRowDoubleClicked(rowData)
                }
            }
            row
        }
        // The table shows FontManager's list itself, so adds and deletes there appear without a
        // refresh.
        table.tableView.items = FontManager.fonts

        vbox.children.addAll(table.widget, fontHint.widget, sampleLabel, buttons.widget)
        editorPanel.addContent(vbox)
        editorPanel.buttons.addButton("wrd_close", closeMethod)

        table.tableView.bindExposure( Bindings.size(FontManager.fonts).greaterThan(0) )
        fontHint.widget.bindExposure( Bindings.size(FontManager.fonts).isEqualTo(0) )

        // The listener ignores the passed values and reads the current selection again.
        table.tableView.selectionModel.selectedItemProperty().addListener { _, _, _ ->
            showSelectedFont()
        }
        // Sets the label state before any selection change has happened.
        showSelectedFont()
    }

    /**
     * Called for double-clicks on filled rows; the body does nothing.
     */
    protected fun onRowDoubleClicked(rowData : FontRecord) {
    }

    /**
     * The font is removed from FontManager only if the user confirms; the question text is
     * formatted with the font name.
     */
    private fun deleteFont(font: FontRecord) {
        if (
            Confirmation.confirm(
                I18n.getString("sen_remove_font_question").formatMsg(font.fontName.value),
                I18n.getString("wrd_remove_font")
            )
        ) {
            FontManager.deleteFont(font)
        }
    }

    private fun onAddFontClicked() {
        val fileChooser = FileChooser().apply {
            title = I18n.getString("wrd_select_ttf_font")
            // Any failure reading the stored folder, or a folder that is gone, leaves the chooser
            // on its default directory.
            try {
                // takeIf turns a path that is no longer a directory into null, which leaves the
                // chooser on its default directory.
                initialDirectory = getInitialDirectory().takeIf { it.isDirectory }
            } catch (e: Exception) {
                // Keep the chooser's default directory
            }
            extensionFilters.add(FileChooser.ExtensionFilter(I18n.getString("wrd_fonts"), "*.ttf"))
        }
        val selectedFile = fileChooser.showOpenDialog(widget.scene.window)
        if (selectedFile != null) {
            // The folder is stored before the font is added, so the next chooser opens there.
            setInitialDirectory(selectedFile.parentFile)
            val fontRecord = FontManager.addFont(selectedFile)
            // Selecting the new record fires the selection listener, which previews the font.
            table.tableView.selectionModel.select(fontRecord)
        }
    }

    private fun setInitialDirectory(directory: File) {
        GuiSettings.setString("FontFolder", directory.toString())
    }

    private fun getInitialDirectory(): File {
        val folderName = GuiSettings.getString("FontFolder")
        // An empty stored value falls back to the user's home folder.
        return if (folderName.isEmpty())
            File(System.getProperty("user.home"))
        else
            File(folderName)
    }

    private fun showSelectedFont() {
        val selectionModel = table.tableView.selectionModel
        val selectedItem = selectionModel.selectedItem
        // With no selection the label is hidden; otherwise its font comes from the cache or is
        // loaded once.
        if (selectedItem == null) {
            sampleLabel.setExpose(false)
        } else {
            sampleLabel.setExpose(true)
            sampleLabel.font = getFxFont(selectedItem)
        }
    }
}
