/*
 * Runs a bill delivery as a step-by-step dialog. In the prepare panel the user reviews the zip,
 * and sending it then uploads the file, asks the server to prepare the delivery and requests its
 * release. Each step is an asynchronous service whose callback starts the next step. The shared
 * keepRunning flag lets a cancel stop the chain at the next callback. A release answer either
 * carries release info, which shows the overview and records the packet, or an email challenge,
 * which shows the verify panel and loops back into release with the entered code.
 */
package li.netcat.proqr.deliver

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Date

import javafx.scene.Scene
import javafx.scene.control.Alert
import javafx.scene.control.ButtonType
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox
import javafx.stage.Modality
import javafx.stage.Stage
import javafx.stage.Window

import kotlin.random.Random

import li.netcat.catbase.formatMsg
import li.netcat.catbase.yyyymmdd_hhmmss
import li.netcat.catbase.pumpTo
import li.netcat.proqr.app.AppIcons
import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.net.HttpClientService
import li.netcat.proqr.net.UploadClientService
import li.netcat.proqr.settings.StagePositionPersistency
import li.netcat.proqr.shared.deliver.EmailVerification
import li.netcat.proqr.shared.deliver.EmailVerificationChallenge
import li.netcat.proqr.shared.deliver.PrepareDelivery
import li.netcat.proqr.shared.deliver.PrepareDeliveryQuery
import li.netcat.proqr.shared.deliver.PrepareDeliveryResult
import li.netcat.proqr.shared.deliver.PreparedDeliveryZip
import li.netcat.proqr.shared.deliver.ReleaseDelivery
import li.netcat.proqr.shared.deliver.ReleaseDeliveryInfo
import li.netcat.proqr.shared.deliver.ReleaseDeliveryQuery
import li.netcat.proqr.shared.deliver.ReleaseDeliveryResult
import li.netcat.proqr.shared.upload.UploadBlobResult
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.Confirmation
import li.netcat.proqr.widgets.LayoutConstants
import li.netcat.proqr.widgets.setExpose

class DeliverDialog(val preparedZip: PreparedDeliveryZip, owner: Window=ProQrInstance.primaryStage, modality: Modality=Modality.NONE) {

    private val stageHelper = StagePositionPersistency("DeliverDialog", LayoutConstants.DELIVER_DIALOG_WIDTH, LayoutConstants.DELIVER_DIALOG_HEIGHT)
    val dialogStage = AppIcons.installIcons(Stage())
    val vBox = VBox()
    val preparePanel = Delivery01PreparePanel(this)
    val uploadPanel = Delivery02UploadPanel(this)
    val verifyPanel = Delivery03VerifyPanel(this)
    /**
     * The overview panel gets only the close callback, not the dialog itself.
     */
    val overviewPanel = Delivery04OverviewPanel(this::onCloseClicked)

    init {
        // All four panels are added once, in display order. The steps are switched by exposing and
        // hiding them with setExpose, not by replacing children.
        vBox.children.addAll(preparePanel.widget, uploadPanel.widget, verifyPanel.widget, overviewPanel.widget)
        setExpose(uploadPanel.widget, false)
        setExpose(verifyPanel.widget, false)
        setExpose(overviewPanel.widget, false)
        stageHelper.attachTo(dialogStage)
        dialogStage.scene = Scene(vBox)
        // JavaFX requires modality and owner to be set before the stage is first shown, so these
        // calls must stay in init, ahead of show().
        dialogStage.initModality(modality)
        dialogStage.initOwner(owner)
        dialogStage.title = I18n.getString("wrd_deliver_bills")
        VBox.setVgrow(vBox, Priority.ALWAYS)
        preparePanel.setPreparedDeliveryZip(preparedZip)
    }

    fun show() {
        dialogStage.show()
    }

    fun close() {
        dialogStage.close()
    }

    /**
     * Only cancel sets this to false, and nothing sets it back to true. Each asynchronous callback
     * checks it first, so server answers that arrive after a cancel are ignored.
     */
    var keepRunning = true

    fun onCancelClicked() {
        keepRunning = false
        close()
    }

    fun onCloseClicked() {
        close()
    }

    fun onSendClicked() {
        // The index is zero-based, and adding one gives the row number shown in the message: index
        // 2 is reported as entry 3. Sending then stops without switching panels.
        preparePanel.table.indexOfTooLargeEntry?.let {
            val msg = I18n.getString("wrd_file_too_large_text").formatMsg(it +1)
            Confirmation.showInfo(I18n.getString("wrd_file_too_large"), msg)
            return
        }
        setExpose(preparePanel.widget, false)
        setExpose(uploadPanel.widget, true)

        val file = preparedZip.zipFile
        val service = UploadClientService()
        service.progressCallback = {
            uploadPanel.progressBar.progress = it
        }
        uploadPanel.progressLabel.text = I18n.getString("wrd_transfer_")
        service.invoke(file) {
            onUploadDone(it)
        }
    }

    private fun onUploadDone(uploadResult: UploadBlobResult) {
        // Returns at once when the dialog was cancelled; otherwise the expression is true and is
        // discarded.
        keepRunning || return
        uploadPanel.progressLabel.text = I18n.getString("wrd_verify_")
        // -1.0 puts the JavaFX progress bar into its indeterminate state, because the server steps
        // report no progress.
        uploadPanel.progressBar.progress = -1.0
        val uploadId = uploadResult.uploadId
        val query = PrepareDeliveryQuery().also {
            it.uploadId = uploadId
            it.parities = preparedZip.parities
        }
        val service = HttpClientService(PrepareDelivery)
        // Allows the server up to 120000 ms, that is two minutes, to answer the prepare request.
        service.readTimeoutMS = 120000
        service.invoke(query) {
            onPrepareDone(it)
        }
    }

    private fun onPrepareDone(prepareResult: PrepareDeliveryResult){
        keepRunning || return
        uploadPanel.progressLabel.text = I18n.getString("wrd_send_")
        uploadPanel.progressBar.progress = -1.0
        val uploadId = prepareResult.uploadId
        val query = ReleaseDeliveryQuery().also {
            it.uploadId = uploadId
            // The first release attempt carries no email verification. The server's answer decides
            // whether a challenge follows.
            it.emailVerification = null
        }
        val service = HttpClientService(ReleaseDelivery)
        service.invoke(query) {
            onReleaseDone(it)
        }

    }

    private fun onReleaseDone(releaseResult: ReleaseDeliveryResult) {
        keepRunning || return
        val uploadId = releaseResult.uploadId
        val releaseInfo = releaseResult.releaseInfo
        val challenge = releaseResult.challenge
        // Release info takes precedence over a challenge. If the answer has neither, an exception
        // is thrown inside the service callback.
        if(releaseInfo != null){
            onReleaseSuccess(uploadId, releaseInfo)
        }else if(challenge != null){
            // The wrong-code flag is true only when the server reports verificationSuccess as
            // false. A first challenge, sent before any code was entered, therefore shows no
            // error.
            showChallenge(uploadId, releaseResult.verificationSuccess == false, challenge)
        }else{
            throw IllegalStateException("bad service answer")
        }

    }

    private fun showChallenge(uploadId: String, isWrongCode: Boolean, challenge: EmailVerificationChallenge) {
        verifyPanel.setArguments(uploadId, isWrongCode, challenge)
        setExpose(uploadPanel.widget, false)
        setExpose(verifyPanel.widget, true)
    }

    /**
     * Called from the verify panel. It resends the release for the same upload id, now with email
     * and code. The answer goes back through onReleaseDone, so a rejected code brings up the
     * challenge again.
     */
    fun onSendChallengeResponse(uploadId: String, email: String, code: String) {
        keepRunning || return
        setExpose(verifyPanel.widget, false)
        setExpose(uploadPanel.widget, true)
        val query = ReleaseDeliveryQuery().also {
            it.uploadId = uploadId
            val emailVerification = EmailVerification()
            emailVerification.code = code
            emailVerification.email = email
            it.emailVerification = emailVerification
        }
        val service = HttpClientService(ReleaseDelivery)
        service.invoke(query) {
            onReleaseDone(it)
        }
    }

    private fun onReleaseSuccess(uploadId: String, releaseInfo: ReleaseDeliveryInfo) {
        keepRunning || return
        setExpose(uploadPanel.widget, false)
        setExpose(overviewPanel.widget, true)
        val releasedAt = releaseInfo.releasedAt
        val billCount = releaseInfo.billCount
        // The success alert is shown before the file is renamed and the record is stored.
        showSuccessDialog(billCount)
        // The packet stores the renamed path. If both rename and copy fail, it stores the original
        // path.
        val zipFile = renameFile(preparedZip.zipFile, releasedAt)
        val deliveryPacket = DeliveryPacket().also {
            it.setValues(uploadId, releasedAt, zipFile, billCount.toString())
        }
        DeliveryManager.insertRecord(deliveryPacket)
        // Selects the newly inserted packet in the overview list.
        overviewPanel.list.listView.selectionModel.select(deliveryPacket)
    }

    private fun showSuccessDialog(billCount: Int) {
        // Exactly one bill uses the singular text. Any other count, including zero, uses the
        // plural text with the number filled in.
        val message = when(billCount){
            1 -> I18n.getString("sen_success_delivery_1")
            else -> I18n.getString("sen_success_delivery_n").formatMsg(billCount)
        }
        Alert(Alert.AlertType.INFORMATION, message, ButtonType.OK).also {
            it.headerText = I18n.getString("wrd_successfully_sent")
        }.show()
    }

    private fun renameFile(zipFile: File, releasedAt: Date): File {
        val dir = zipFile.parentFile
        // The name comes from the release timestamp. If that name is taken, a random number below
        // 1000000000 is appended, for example sent_<timestamp>_123456.zip.
        var sentFile = File(dir, "sent_" + releasedAt.yyyymmdd_hhmmss + ".zip")
        if(sentFile.exists()){
            sentFile = File(dir, "sent_" + releasedAt.yyyymmdd_hhmmss + "_" + Random.nextInt(1000000000) + ".zip")
        }
        // renameTo only reports failure by returning false. When the fallback copy succeeds, the
        // copy is returned and the original zip remains on disk.
        if(!zipFile.renameTo(sentFile)){
            // fall back to copying; keep the original file if that fails too
            try {
                val fis = FileInputStream(zipFile)
                fis.use { inputStream ->
                    val fos = FileOutputStream(sentFile)
                    fos.use { outputStream ->
                        inputStream.pumpTo(outputStream)
                    }
                }
            }catch (ex: Exception){
                sentFile = zipFile
            }
        }
        return sentFile
    }

}
