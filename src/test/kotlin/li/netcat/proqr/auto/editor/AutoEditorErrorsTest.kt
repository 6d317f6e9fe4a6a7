/*
 * Drives the automation editor's create wizard and edit dialog directly on the FX thread, without
 * showing them. It checks that field errors appear under the offending fields and that an invalid
 * record is not stored. Once per class, a placeholder primary stage with an empty scene is set.
 * Nodes are found by walking the tree by hand, going into scroll pane content. A field's error is
 * the first visible Text among that field's siblings.
 */
package li.netcat.proqr.auto.editor

import javafx.scene.Node
import javafx.scene.Parent
import javafx.scene.Scene
import javafx.scene.control.Button
import javafx.scene.control.ScrollPane
import javafx.scene.control.TextInputControl
import javafx.scene.layout.Pane
import javafx.scene.text.Text
import javafx.stage.Stage
import li.netcat.catbase.formatMsg
import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.auto.sample.SampleData
import li.netcat.proqr.tabproc.TableProcessingCreateDialog
import li.netcat.proqr.tabproc.TableProcessingEditDialog
import li.netcat.proqr.tabproc.model.TableProcessingManager
import li.netcat.proqr.util.I18n
import li.netcat.testutil.Fx
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class AutoEditorErrorsTest {

    companion object {
        @JvmStatic
        @BeforeAll
        fun setUp() {
            Fx.useTemporaryHome()
            Fx.startToolkit()
            Fx.run { ProQrInstance.primaryStage = Stage().apply { scene = Scene(Pane()) } }
        }

        /**
         * Sample data with a single column, Name, holding one sample, so %Name% is a known column
         * and any other placeholder name is unknown.
         */
        private fun sample() = SampleData().apply { fromJson("""{"columns":[{"name":"Name","samples":["Anna"]}]}""") }
        /**
         * The expected error: the invalid-column text formatted with the column name as it appears
         * between the percent signs.
         */
        private fun unknownColumn(name: String) = I18n.getString("wrd_invalid_column").formatMsg(name)
    }

    /** The editors' pages sit in scroll panes, whose content is no child before a skin exists. */
    private fun nodes(node: Node): List<Node> = listOf(node) +
        ((node as? ScrollPane)?.content?.let(::nodes) ?: (node as? Parent)?.childrenUnmodifiable?.flatMap(::nodes) ?: emptyList())

    /**
     * Returns the first text input whose current text equals the given text; with an empty string
     * this is the first empty input in tree order.
     */
    private fun field(editor: Node, text: String) = nodes(editor).filterIsInstance<TextInputControl>().first { it.text == text }

    /** The error text shown under the shown field that holds [text]. */
    private fun errorAt(editor: Node, text: String) =
        field(editor, text).parent.childrenUnmodifiable.filterIsInstance<Text>().firstOrNull { it.isVisible }?.text

    /**
     * Returns the stored record with this id, or null when the manager holds none, which is how
     * the tests see whether a save happened.
     */
    private fun stored(id: String) = TableProcessingManager.tableProcessings.firstOrNull { it.record.id == id }?.record

    private fun press(editor: Node, key: String) =
        nodes(editor).filterIsInstance<Button>().first { it.text == I18n.getString(key) }.fire()

    @Test
    fun wizardStaysOnPageWithErrorsAndSavesOnlyValidRecord() = Fx.run {
        // Only the editor of the dialog is used; its record is changed directly and then announced
        // through notifyRecordChange before any page is checked.
        val editor = TableProcessingCreateDialog(AutoEditModel(TableProcessingManager.getCreateSource())).editor
        editor.record.sampleData = sample()
        // Nmae is not a column of the sample, so the purpose must be reported as unknown.
        editor.record.purpose = "%Nmae%"
        editor.notifyRecordChange(this, editor.record)

        // Next stops at the page of the purpose, which shows the unknown column there.
        repeat(12) { press(editor.widget, "wrd_next") }
        assertEquals(unknownColumn("Nmae"), errorAt(editor.widget, "%Nmae%"))

        field(editor.widget, "%Nmae%").text = "%Name%"
        press(editor.widget, "wrd_save")
        // The empty name keeps the wizard open on the name page.
        assertEquals(I18n.getString("wrd_entry_required"), errorAt(editor.widget, ""))
        assertEquals(null, stored(editor.record.id))

        field(editor.widget, "").text = "Rechnungen"
        press(editor.widget, "wrd_save")
        // Once both name and purpose are valid, the save stores them exactly as entered.
        assertEquals("Rechnungen" to "%Name%", stored(editor.record.id)?.run { settingName to purpose })
    }

    @Test
    fun editDialogShowsUnknownFieldAndKeepsStoredRecord() = Fx.run {
        val source = TableProcessingManager.getCreateSource()
        // The record is first saved through the create source, so the update source can be asked
        // for it by id.
        val stored = source.loadRecord().apply { settingName = "Bestand"; sampleData = sample() }
        source.saveRecord(stored)
        val editor = TableProcessingEditDialog(AutoEditModel(TableProcessingManager.getUpdateSource(stored.id)!!)).editor
        editor.record.amount = "%Betrag%"
        editor.notifyRecordChange(this, editor.record)

        press(editor.widget, "wrd_save")
        assertEquals(unknownColumn("Betrag"), errorAt(editor.widget, "%Betrag%"))
        // The stored record keeps its empty amount, which shows that the refused save wrote
        // nothing.
        assertEquals("", stored(stored.id)?.amount)
    }
}
