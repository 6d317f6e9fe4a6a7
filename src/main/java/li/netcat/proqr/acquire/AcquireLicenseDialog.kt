/*
 * Builds a dialog at the fixed acquire-stage size, titled from wrd_acquire_license, whose first
 * content is the panel made by LicenseIbanChooser.
 */
package li.netcat.proqr.acquire

import li.netcat.proqr.util.GenericEditDialog
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.LayoutConstants

class AcquireLicenseDialog : GenericEditDialog("AcquireLicenseDialog", LayoutConstants.ACQUIRE_STAGE_WIDTH, LayoutConstants.ACQUIRE_STAGE_HEIGHT) {

    init {
        dialogStage.title = I18n.getString("wrd_acquire_license")
        targetEditPanelFactory = LicenseIbanChooser
        updateContent()
    }
}
