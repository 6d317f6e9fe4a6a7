package li.netcat.proqr.acquire

import li.netcat.proqr.util.GenericEditDialog
import li.netcat.proqr.util.I18n

/**
 * updateContent runs only after the factory is assigned, so the first panel shown comes from
 * LicenseIbanChooser.
 */
class AcquireLicenseDialog : GenericEditDialog("AcquireLicenseDialog", 510.0, 730.0) {

    init {
        dialogStage.title = I18n.getString("wrd_acquire_license")
        targetEditPanelFactory = LicenseIbanChooser
        updateContent()
    }
}
