/*
 * The final purchase step installs a license and shows its properties and a thank-you text. With
 * one ProQrLicense argument, the license is reactivated at once. With a LicenseOffer and a
 * BuyLicenseQuery, the query is sent through HttpClientService, and onLicenseArrived stores the
 * returned license and bill through LicenseManager. Until updateUi runs, the success widget shows
 * waiting and Close stays disabled. When the host closes, the saved bill file is opened if a
 * purchase produced one.
 */
package li.netcat.proqr.acquire

import java.io.File
import java.text.MessageFormat
import javafx.scene.control.Button
import javafx.scene.layout.VBox
import li.netcat.catbase.toAmountSwiss2
import li.netcat.proqr.net.HttpClientService
import li.netcat.proqr.shared.license.BuyLicense
import li.netcat.proqr.shared.license.BuyLicenseQuery
import li.netcat.proqr.shared.license.BuyLicenseResult
import li.netcat.proqr.shared.license.LicenseOffer
import li.netcat.proqr.shared.license.ProQrLicense
import li.netcat.proqr.util.AbstractEditPanel
import li.netcat.proqr.util.EditPanelHost
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.LocalFileOpener
import li.netcat.proqr.widgets.BigImageTextWidget
import li.netcat.proqr.widgets.ParagraphWidget
import li.netcat.proqr.widgets.VerticalButtonBox
import li.netcat.proqr.widgets.asEditorContentWithTitle

class L4CongratulationEditPanel : AbstractEditPanel(I18n.getString("wrd_congratulations")) {

    /**
     * This is needed when the asynchronous result arrives, so the thank-you text can quote the
     * currency, price and due days.
     */
    private var offer: LicenseOffer? = null
    private var buyLicenseQuery: BuyLicenseQuery? = null
    private val closeButton: Button
    private val licensePropertiesPanel = LicensePropertiesReaderPanel()
    private val successWidget = BigImageTextWidget("/LicenseSuccess.png", I18n.getString("wrd_license_installed"))
    /**
     * Stays null for a reactivation and until a purchase completes; it is read only when the host
     * closes.
     */
    private var billFile : File? = null

    private val thanks = ParagraphWidget("")

    override fun attachToHost(host: EditPanelHost) {
        super.attachToHost(host)
        host.addOnCloseCallback { onHostClosed() }
    }

    override fun applyArguments(vararg args: Any?) {
        // Dispatches on argument count; any other count or an argument of the wrong type throws
        // IllegalArgumentException.
        when (args.size) {
            1 -> {
                val license = args[0]
                if (license is ProQrLicense)
                    reactivateProductiveLicense(license)
                else throw IllegalArgumentException()
            }
            2 -> {
                val offer = args[0]
                val query = args[1]
                if (offer is LicenseOffer) {
                    if (query is BuyLicenseQuery) {
                        // Both fields are stored before the request is sent, so onLicenseArrived
                        // can find the offer when the result comes back.
                        this.offer = offer
                        this.buyLicenseQuery = query
                        HttpClientService(BuyLicense).invoke(query, ::onLicenseArrived)
                    } else throw IllegalArgumentException()
                } else throw IllegalArgumentException()
            }
            else -> throw IllegalArgumentException()


        }
    }

    private fun onLicenseArrived(licenseResult: BuyLicenseResult) {
        addProductiveLicense(licenseResult.license, licenseResult.bill)
    }

    private fun reactivateProductiveLicense(license: ProQrLicense) {
        LicenseManager.reactivateProductiveLicense(license)
        // A reactivation has no bill, so onHostClosed opens nothing.
        billFile = null
        updateUi(I18n.getString("sen_license_installed"), license)

    }

    private fun addProductiveLicense(license: ProQrLicense, bill: ByteArray) {
        billFile = LicenseManager.addProductiveLicense(license, bill)
        val thanksTemplate = I18n.getString("sen_thanks_for_license")
        // A local copy lets the nullable field be smart-cast.
        val offer = offer
        if (offer != null) {
            // The template's placeholders receive, in order, the currency, the price formatted by
            // toAmountSwiss2, and dueDays. dueDays is passed as text, so MessageFormat inserts it
            // unchanged instead of number-formatting it.
            updateUi(
                MessageFormat.format(
                    thanksTemplate,
                    offer.currency,
                    offer.price.toAmountSwiss2(),
                    offer.dueDays.toString()
                ), license
            )
        } else throw IllegalStateException()
    }

    /**
     * This is the only place that ends the waiting state and enables Close; both installation
     * paths end here.
     */
    private fun updateUi(thanksText: String, license: ProQrLicense) {
        thanks.widget.text = thanksText
        licensePropertiesPanel.licenseProperties = license.licenseProperties
        closeButton.isDisable = false
        successWidget.isWaiting = false
    }

    private fun onHostClosed() {
        val billFile = billFile
        if (billFile != null)
            LocalFileOpener.openFile(billFile)
    }

    init {
        editorPanel.addContent(successWidget.widget)
        // The widget shows waiting until updateUi clears it once a license is installed.
        successWidget.isWaiting = true
        val contentContainer = VBox().asEditorContentWithTitle()
        val buttonBar = VerticalButtonBox()
        contentContainer.children.addAll(
            licensePropertiesPanel.widget, thanks.widget, buttonBar.widget
        )
        editorPanel.addContent(contentContainer)

        editorPanel.buttons.addHelpButton(HelpLink.N_08_PURCHASE_LICENSE)
        closeButton = editorPanel.buttons.addButton("wrd_close") { onCancelClicked() }
        closeButton.isDisable = true
    }


}
