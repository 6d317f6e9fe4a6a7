/*
 * Shows the recorded deliveries in a fixed-width list beside a table of the selected package, with
 * an error box in the same row that replaces the table's data when the package file is missing or
 * unreadable. Each selection change runs showSelectedDelivery, which picks between filled table
 * and error; a double click opens the package file. The list shows DeliveryManager's live model,
 * so removals made through the error box appear at once. The list row and the "nothing sent yet"
 * hint swap visibility as the model's size crosses zero.
 */
package li.netcat.proqr.deliver

import java.io.File

import javafx.beans.binding.Bindings
import javafx.scene.Parent
import javafx.scene.control.Button
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

import li.netcat.catbase.formatMsg
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.LocalFileOpener
import li.netcat.proqr.widgets.EditorPanel
import li.netcat.proqr.widgets.HorizontalButtonBox
import li.netcat.proqr.widgets.ListWidget
import li.netcat.proqr.widgets.ParagraphWidget
import li.netcat.proqr.widgets.TitleWidget
import li.netcat.proqr.widgets.asEditorContentWithTitle
import li.netcat.proqr.widgets.bindExposure
import li.netcat.proqr.widgets.setExpose

class Delivery04OverviewPanel(closeCallback: () -> Unit) {
    val content = EditorPanel(I18n.getString("wrd_sent_qr_bills"))
    val listAndTableHBox = HBox()
    val table = DeliveryTableWidget("ShowDelivery", false)
    val widget: Parent
    val list = ListWidget<DeliveryPacket>()

    /**
     * Error box shown only for a selected package whose file fails its checks; its remove button
     * is how such a stale entry is dropped.
     */
    val errorVBox = VBox().asEditorContentWithTitle()
    var errorTitle: TitleWidget
    var errorText: ParagraphWidget
    var errorButtons: HorizontalButtonBox
    var removeEntryButton: Button

    val noDataVBox = VBox().asEditorContentWithTitle()
    var noDataTitle: TitleWidget
    var noDataText: ParagraphWidget

    init {
        widget = content.widget
        errorTitle = TitleWidget(I18n.getString("wrd_error"))
        errorText = ParagraphWidget("")
        errorButtons = HorizontalButtonBox()
        removeEntryButton = errorButtons.addButton("wrd_remove_entry") { onRemoveEntryClicked() }

        noDataTitle = TitleWidget(I18n.getString("wrd_no_bills_sent_yet"))
        noDataText = ParagraphWidget(I18n.getString("sen_no_bills_sent_yet"))

        // Width is pinned on all three bounds so the list never takes width from the table; the
        // large preferred height lets it stretch to the panel's full height.
        list.listView.prefWidth = 180.0
        list.listView.minWidth = 180.0
        list.listView.maxWidth = 180.0
        list.listView.prefHeight = 5000.0
        list.cellFactory.doubleClickCallback = { onPackageDoubleClicked(it) }
        // The error box sits in the same row as the table, which is why every error path also
        // clears the table.
        listAndTableHBox.children.addAll(list.widget, table.widget, errorVBox)

        noDataText.label.maxWidth = 500.0
        noDataVBox.children.addAll(noDataTitle.widget, noDataText.widget)

        // Starts hidden; only showError exposes it.
        setExpose(errorVBox, false)
        errorVBox.children.addAll(errorTitle.widget, errorText.widget, errorButtons.widget)

        content.fitToHeight()
        content.buttons.addButton("wrd_close", closeCallback)
        content.addContent(listAndTableHBox)
        content.addContent(noDataVBox)
        VBox.setVgrow(content.widget, Priority.ALWAYS)

        // Reading model loads the CSV on first use, and because the shared list itself is bound,
        // inserts and removals in DeliveryManager show here without a refresh.
        list.listView.items = DeliveryManager.model
        // Every selection change re-runs the file checks, including changes made by selectFirst
        // and by the removal handler.
        list.listView.selectionModel.selectedItemProperty().addListener { observable, oldValue, newValue -> showSelectedDelivery() }
        // Runs once for the initial empty selection so the table starts cleared and the error box
        // hidden.
        showSelectedDelivery()

        // show either the list with its table or the "nothing sent yet" hint
        listAndTableHBox.bindExposure(Bindings.size(DeliveryManager.model).greaterThan(0))
        noDataVBox.bindExposure(Bindings.size(DeliveryManager.model).isEqualTo(0))
    }

    /**
     * Opens the package only while the file still exists; otherwise a double click does nothing.
     */
    private fun onPackageDoubleClicked(packet: DeliveryPacket) {
        val packageFile = File(packet.fileLocation)
        if (packageFile.exists()) {
            LocalFileOpener.openFile(packageFile)
        }
    }

    /**
     * Existence is checked before readability, so a deleted file reports "not found" rather than
     * "not readable"; a null selection just clears both views.
     */
    private fun showSelectedDelivery() {
        val selectedItem = list.listView.selectionModel.selectedItem
        if (selectedItem == null) {
            table.setPreparedDeliveryZip(null, null)
            setExpose(errorVBox, false)
        } else {
            val packageFile = File(selectedItem.fileLocation)
            if (!packageFile.exists()) {
                showError("err_package_not_found", packageFile)
            } else if (!packageFile.canRead()) {
                showError("err_package_not_readable", packageFile)
            } else {
                table.setPreparedDeliveryZip(packageFile, selectedItem)
                setExpose(errorVBox, false)
            }
        }
    }

    /**
     * The text template receives the absolute path as its argument. Clearing the table keeps the
     * previous selection's data from showing beside the error.
     */
    private fun showError(textId: String, packageFile: File) {
        val text = I18n.getString(textId)
        errorText.label.text = text.formatMsg(packageFile.absolutePath)
        setExpose(errorVBox, true)
        table.setPreparedDeliveryZip(null, null)
    }

    /**
     * The local list shadows the field, hence the qualified reference; with an empty model the
     * selection is left unchanged.
     */
    fun selectFirst() {
        val list = DeliveryManager.model
        if (list.size > 0) {
            this@Delivery04OverviewPanel.list.listView.selectionModel.select(list[0])
        }
    }

    /**
     * The index is taken before removal, so afterwards it points at the entry that shifted up. For
     * example, removing index 2 of 5 selects the former index 3. Removing the last entry leaves
     * the index equal to the new size, so nothing is selected.
     */
    private fun onRemoveEntryClicked() {
        val selectedItem = list.listView.selectionModel.selectedItem
        if (selectedItem != null) {
            val list = DeliveryManager.model
            val itemIndex = list.indexOf(selectedItem)
            DeliveryManager.removeRecord(selectedItem)
            // select the entry that moved into the removed one's place
            if (itemIndex in 0 until list.size) {
                this@Delivery04OverviewPanel.list.listView.selectionModel.select(list[itemIndex])
            }
        }
    }
}
