package li.netcat.proqr.app

import javafx.scene.control.Alert
import javafx.scene.control.TextArea
import javafx.stage.Stage

import li.netcat.catbase.release.ReleaseVersion
import li.netcat.catdoc.backend.CatDocBackend
import li.netcat.catdoc.pdfbox.PdfBoxBackend
import li.netcat.proqr.acquire.TrialLicenseProposal
import li.netcat.proqr.util.FileException
import li.netcat.proqr.util.GenericEditDialog
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.LicenseRequiredException
import li.netcat.proqr.util.classNameShort
import li.netcat.proqr.util.stackAsString
import li.netcat.proqr.widgets.LayoutConstants

/**
 * What the whole program shares: the main window, the running release and the handling of errors.
 */
object ProQrInstance {

    /**
     * The main window. It is set at start, before any dialog is built, because every dialog uses
     * it as its owner.
     */
    lateinit var primaryStage: Stage

    /**
     * The running release. The version must match the one the About dialog shows.
     */
    val THIS_RELEASE_VERSION = ReleaseVersion("1.6.0", "2024.05.01")

    fun isReleaseOlderThan(ageMs: Long): Boolean =
        System.currentTimeMillis() - THIS_RELEASE_VERSION.releaseDate.time > ageMs

    /**
     * A new backend on each call, because the renderers call this from worker threads.
     */
    fun createPdfBackend(): CatDocBackend = PdfBoxBackend()

    /**
     * Shows an error to the user; runs on the UI thread. A missing licence opens the trial licence
     * proposal, and a FileException shows its own message without the stack.
     */
    fun onException(message: String, th: Throwable) {
        val causes = generateSequence(th) { it.cause }
        causes.filterIsInstance<LicenseRequiredException>().firstOrNull()?.let {
            showLicenseRequired(it)
            return
        }
        th.printStackTrace()

        val alert = Alert(Alert.AlertType.ERROR)
        if (this::primaryStage.isInitialized) {
            alert.initOwner(primaryStage)
        }
        alert.headerText = message
        val fileException = causes.filterIsInstance<FileException>().firstOrNull()
        if (fileException != null) {
            alert.contentText = fileException.localizedMessage
        } else {
            alert.contentText = th.localizedMessage ?: th.classNameShort
            alert.dialogPane.expandableContent = TextArea(th.stackAsString).apply {
                isEditable = false
            }
        }
        // show, not showAndWait, because this may be called while a layout or animation runs.
        alert.show()
    }

    private fun showLicenseRequired(e: LicenseRequiredException) {
        val dialog = GenericEditDialog("AcquireLicenseDialog", LayoutConstants.ACQUIRE_STAGE_WIDTH, LayoutConstants.ACQUIRE_STAGE_HEIGHT)
        dialog.dialogStage.title = I18n.getString("wrd_license_required")
        dialog.forwardToTargetPanel(TrialLicenseProposal, e.useCaseText, e.paymentData)
        dialog.show()
    }
}
