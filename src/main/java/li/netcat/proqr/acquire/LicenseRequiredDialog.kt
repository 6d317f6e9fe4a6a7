package li.netcat.proqr.acquire

import li.netcat.proqr.util.GenericEditDialog
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.LicenseRequiredException

/**
 * Opens the trial license proposal when [th] or one of its causes is a LicenseRequiredException,
 * and returns true; returns false, opening nothing, for any other throwable. Runs on the FX thread.
 */
fun openLicenseRequiredDialog(th: Throwable): Boolean {
    val e = generateSequence(th) { it.cause }.firstOrNull { it is LicenseRequiredException }
        as LicenseRequiredException? ?: return false
    val dialog = GenericEditDialog("AcquireLicenseDialog", 510.0, 730.0)
    dialog.dialogStage.title = I18n.getString("wrd_license_required")
    dialog.forwardToTargetPanel(TrialLicenseProposal, e.useCaseText, e.paymentData)
    dialog.show()
    return true
}
