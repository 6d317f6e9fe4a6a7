/*
 * Builds the first dialog step: an editor panel showing a table of the zip's contents, with cancel
 * and send buttons that call back into the owning DeliverDialog. setPreparedDeliveryZip sets the
 * title and loads the zip into the table.
 */
package li.netcat.proqr.deliver

import javafx.scene.Node
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

import li.netcat.proqr.shared.deliver.PreparedDeliveryZip
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.EditorPanel

class Delivery01PreparePanel(val deliverDialog : DeliverDialog) {
    val content= EditorPanel("")
    val table = DeliveryTableWidget("UploadDelivery", true)
    val widget: Node = content.widget

    init {
        content.fitToHeight()
        content.buttons.addButton("wrd_cancel") { deliverDialog.onCancelClicked() }
        content.buttons.addButton("wrd_send_now") { deliverDialog.onSendClicked() }
        content.addContent(table.widget)
        VBox.setVgrow(content.widget, Priority.ALWAYS)
    }

    fun setPreparedDeliveryZip(preparedZip: PreparedDeliveryZip) {
        // Exactly one bill file gives the singular title; any other count gives the plural title.
        if(preparedZip.billFiles.size == 1){
            content.editorTitle = I18n.getString("wrd_deliver_bills_check_sending")
        }else {
            content.editorTitle = I18n.getString("wrd_deliver_bills_check_sendings")
        }
        table.setPreparedDeliveryZip(preparedZip.zipFile, null)
    }
}
