/*
 * Requests a trial license from the server and shows what came back. applyArguments sends its
 * single TrialLicenseQuery through HttpClientService with the GetTrialLicense endpoint and passes
 * onTrialLicenseArrived as the callback. Until that callback runs, the image widget shows a
 * waiting state and the close button is disabled. The callback installs either the existing
 * productive license or the new trial license through LicenseManager, then fills the image, title,
 * properties and thanks text to match.
 */
package li.netcat.proqr.acquire

import javafx.scene.control.Button
import javafx.scene.layout.VBox

import li.netcat.proqr.net.HttpClientService
import li.netcat.proqr.shared.license.GetTrialLicense
import li.netcat.proqr.shared.license.TrialLicenseQuery
import li.netcat.proqr.shared.license.TrialLicenseResult
import li.netcat.proqr.util.AbstractEditPanel
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.BigImageTextWidget
import li.netcat.proqr.widgets.ParagraphWidget
import li.netcat.proqr.widgets.asEditorContentWithTitle

class TrialLicenseInstallationEditPanel : AbstractEditPanel(I18n.getString("wrd_install_trial_license")) {

    /**
     * Declared without an initializer and assigned in init, because the button comes from
     * editorPanel.buttons.
     */
    private val closeButton: Button

    private val imageTextWidget = BigImageTextWidget("/LicenseSuccess.png",
            I18n.getString("wrd_trial_license_installed"))

    private val licensePropertiesPanel = LicensePropertiesReaderPanel()

    private val thanks = ParagraphWidget("")

    override fun applyArguments(vararg args: Any?) {
        // Exactly one argument, and it must be a TrialLicenseQuery; anything else throws before a
        // request is sent.
        if (args.size != 1)
            throw IllegalArgumentException()
        val arg = args[0]
        if (arg !is TrialLicenseQuery)
            throw IllegalArgumentException()
        HttpClientService(GetTrialLicense).invoke(arg, this::onTrialLicenseArrived)
    }

    private fun onTrialLicenseArrived(licenseResult: TrialLicenseResult) {
        val trialLicense = licenseResult.trialLicense
        val existingLicense = licenseResult.existingLicense
        // An existing license is checked first, so it wins when the result carries both licenses.
        if (existingLicense != null) {
            LicenseManager.reactivateProductiveLicense(existingLicense)
            licensePropertiesPanel.licenseProperties = existingLicense.licenseProperties
            imageTextWidget.setImageResource("/LicenseSuccess.png")
            imageTextWidget.text = I18n.getString("wrd_license_installed")
            thanks.text = I18n.getString("sen_existing_license_installed")
        } else
        if (trialLicense != null) {
            // The boolean from addTrialLicense picks success or expired wording, while the trial's
            // properties are shown in both cases.
            val success = LicenseManager.addTrialLicense(trialLicense)
            licensePropertiesPanel.licenseProperties = trialLicense.licenseProperties
            if (success) {
                imageTextWidget.setImageResource("/LicenseSuccess.png")
                imageTextWidget.text = I18n.getString("wrd_trial_license_installed")
                thanks.text = I18n.getString("sen_trial_license_installed")
            } else {
                imageTextWidget.setImageResource("/LicenseFail.png")
                imageTextWidget.text = I18n.getString("wrd_trial_license_expired")
                thanks.text = I18n.getString("sen_trial_license_failed")
            }
        }
        // Runs for every result, even one with neither license, so the user can always close; in
        // that case the initial image and title stay and the thanks text stays empty.
        closeButton.isDisable = false
        imageTextWidget.isWaiting = false
    }

    init {
        imageTextWidget.isWaiting = true
        editorPanel.addContent(imageTextWidget.widget)

        val content = VBox().asEditorContentWithTitle()
        content.children.addAll(licensePropertiesPanel.widget, thanks.widget)
        editorPanel.addContent(content)

        closeButton = editorPanel.buttons.addButton("wrd_close", this::onCancelClicked)
        closeButton.isDisable = true
    }

}
