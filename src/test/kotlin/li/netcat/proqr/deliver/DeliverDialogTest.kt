/*
 * Runs the bill delivery dialog end to end against StandIn. TableProcessor turns a CSV table of
 * three debtors into a delivery zip, DeliverDialog opens on that zip and sends it, and the tests
 * check the verification step, the alerts, the overview and the files left behind. setUp must run
 * before any test: it points the program's home and temp folder at a temporary directory and gives
 * ProQrInstance a primary stage. Each test first sets the service address with
 * StandIn.pointProgramAt.
 */
package li.netcat.proqr.deliver

import java.io.File
import javafx.scene.control.DialogPane
import javafx.scene.Scene
import javafx.scene.layout.Pane
import javafx.stage.Stage
import javafx.stage.Window
import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.app.ProgramUi.button
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.auto.process.TableProcessor
import li.netcat.proqr.net.StandIn
import li.netcat.proqr.shared.deliver.PreparedDeliveryZip
import li.netcat.proqr.util.I18n
import li.netcat.testutil.Fx
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class DeliverDialogTest {

    companion object {
        /**
         * Temporary home folder; setUp also makes it java.io.tmpdir, and preparedZip writes the
         * debtor table into it.
         */
        lateinit var home: File

        @BeforeAll
        @JvmStatic
        fun setUp() {
            home = Fx.useTemporaryHome()
            System.setProperty("java.io.tmpdir", home.path) // the program's temp folder with the bills
            Fx.startToolkit()
            // Gives ProQrInstance a primary stage, with an empty scene, before any dialog is
            // opened.
            Fx.run { ProQrInstance.primaryStage = Stage().apply { scene = Scene(Pane()) } }
        }

        /**
         * Sender address, used in the delivery settings and again to find the verification mail by
         * its file name.
         */
        private const val SENDER = "rechnung@muster.ch"
    }

    /** Three debtors made into bills and a delivery zip by the program's table processing. */
    private fun preparedZip(): PreparedDeliveryZip {
        // ben@example.c passes the program's check but not the stand-in's
        val table = File(home, "debtors.csv").apply {
            // Written in ISO-8859-1, so the umlauts in names and towns are single bytes in the
            // file.
            writeText("Name;Strasse;Ort;Betrag;Email\n" +
                "Anna Müller;Seeweg 3;8002 Zürich;120.50;anna@example.ch\n" +
                "Ben Meier;Dorfstrasse 1;3000 Bern;80.00;ben@example.c\n" +
                "Carla Rossi;Via Roma 5;6900 Lugano;45.00;carla@example.ch\n", Charsets.ISO_8859_1)
        }
        // The %Name%-style placeholders use the header columns of the CSV: debtor joins three
        // columns into a three-line address, and each row's Email value becomes the recipient.
        val settings = AutoSettings("debtors").apply {
            isUseCreditorFromTable = true
            credIban = "CH9300762011623852957"
            credName = "Muster AG"
            credAddr = "Bahnhofstrasse 1"
            credTown = "8001 Zürich"
            credCountry = "CH"
            amount = "%Betrag%"
            debtor = "%Name%\n%Strasse%\n%Ort%"
            purpose = "Rechnung"
            isDoDelivery = true
            deliveryRecipient = "%Email%"
            deliverySender = SENDER
        }
        val processor = TableProcessor(settings, table)
        // The outcome arrives through the logger's finishCallback, not as a return value. Anything
        // that is not a PreparedDeliveryZip, null included, fails the test with the processor's
        // log as the message.
        var result: Any? = null
        processor.bufferedLogger.finishCallback = { result = it }
        processor.run()
        return result as? PreparedDeliveryZip ?: error(processor.bufferedLogger.getLog())
    }

    private fun openAndSend(zip: PreparedDeliveryZip): DeliverDialog {
        val dialog = Fx.run { DeliverDialog(zip).apply { show() } }
        // All three rows, Ben's included, must show the ready-to-send status before Send now is
        // pressed.
        Fx.waitFor { dialog.preparePanel.table.dataList.size == 3 }
        assertEquals(List(3) { I18n.getString("txt_ready_to_send") }, Fx.run { dialog.preparePanel.table.dataList.map { it.status.value } })
        Fx.run { dialog.dialogStage.scene.root.button("wrd_send_now").fire() }
        return dialog
    }

    /**
     * Header texts of every showing window whose root holds a DialogPane; this is how the tests
     * detect alerts raised during sending.
     */
    private fun alertHeaders() = Window.getWindows().filter { it.isShowing }
        .mapNotNull { (it.scene.root.lookup(".dialog-pane") as? DialogPane)?.headerText }

    /**
     * Types a code into the verify panel and presses its verify button; used first with a wrong
     * code and then with the right one.
     */
    private fun verify(dialog: DeliverDialog, code: String) = Fx.run {
        dialog.verifyPanel.codeField.textField.text = code
        dialog.dialogStage.scene.root.button("wrd_verify_code").fire()
    }

    @Test
    fun `three bills go out after the sender's code, and the overview marks the invalid receiver`() {
        StandIn.pointProgramAt(StandIn.url)
        val zip = preparedZip()
        val dialog = openAndSend(zip)

        // a new installation: the stand-in asks for the sender's code and writes it as an e-mail
        Fx.waitFor { dialog.verifyPanel.widget.isVisible }
        verify(dialog, "wrong")
        // A wrong code keeps the verify panel visible, with a text that starts with the wrong-code
        // message.
        Fx.waitFor { dialog.verifyPanel.widget.isVisible && dialog.verifyPanel.text.text.startsWith(I18n.getString("sen_wrong_code")) }

        // Several verification mails for this sender can exist; maxBy on the file name picks the
        // last one in name order.
        val codeMail = StandIn.mailDir.listFiles { f -> f.name.startsWith("verification_") && f.name.endsWith("_$SENDER.eml") }!!.maxBy { it.name }
        // The code is the digit run after "Verification code" in the Subject line, taken from the
        // first regex group.
        val code = Regex("Subject: Verification code (\\d+)").find(codeMail.readText())!!.groupValues[1]
        verify(dialog, code)

        Fx.waitFor { dialog.overviewPanel.widget.isVisible }
        assertTrue(Fx.run { alertHeaders() }.contains(I18n.getString("wrd_successfully_sent")))
        val packet = Fx.run { dialog.overviewPanel.list.listView.selectionModel.selectedItem }
        // DeliveryManager's model must hold exactly one packet, the one selected in the overview.
        assertEquals(listOf(packet), Fx.run { DeliveryManager.model.toList() })
        assertEquals("3", packet.billCount)
        // After sending, the prepared zip is gone and the packet points at an existing file whose
        // name starts with sent_.
        assertFalse(zip.zipFile.exists())
        assertTrue(File(packet.fileLocation).run { isFile && name.startsWith("sent_") })
        assertEquals(listOf("001_anna@example.ch.eml", "003_carla@example.ch.eml"),
            File(StandIn.mailDir, packet.uploadId).list()!!.sorted())

        val sent = I18n.getString("wrd_sent")
        val statuses = listOf(sent, I18n.getString("wrd_undeliverable"), sent)
        Fx.waitFor { dialog.overviewPanel.table.dataList.map { it.status.value } == statuses }
    }

    @Test
    fun `with the stand-in stopped, the upload step shows the service error`() {
        // With the program pointed at StandIn.closedUrl(), sending stops at the upload step: the
        // service-error alert shows and the upload panel is still visible.
        StandIn.pointProgramAt(StandIn.closedUrl())
        val dialog = openAndSend(preparedZip())

        Fx.waitFor { alertHeaders().contains(I18n.getString("wrd_exception_on_service_access")) }
        assertTrue(Fx.run { dialog.uploadPanel.widget.isVisible })
    }
}
