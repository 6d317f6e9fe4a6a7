/*
 * Checks that a licence refusal opens the licence-required window, whether it reaches the
 * program's exception handler bare or wrapped in a RuntimeException. The window must show the use
 * case in its explanation, and its purchase button must carry the refused bill's account into the
 * next panel. Before any test, the companion stores two accounts in a temporary home and shows a
 * primary stage. This gives the handler a main window and gives the account list an entry other
 * than the first to choose.
 */
package li.netcat.proqr.acquire

import java.text.MessageFormat
import javafx.scene.control.Button
import javafx.scene.control.ComboBox
import javafx.scene.control.Label
import javafx.stage.Stage
import javafx.stage.Window
import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.creditor.CreditorData
import li.netcat.proqr.creditor.CreditorDataListStore
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.LicenseRequiredException
import li.netcat.swissqrmodel.SqrAddress
import li.netcat.swissqrmodel.SqrCurrency
import li.netcat.swissqrmodel.SqrPaymentData
import li.netcat.testutil.Fx
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class LicenseRequiredDialogTest {

    companion object {
        /**
         * Builds an account with the given id and IBAN and a fixed Swiss address, so the two
         * accounts differ only in id and IBAN and can be told apart by IBAN.
         */
        private fun creditor(id: String, iban: String) = CreditorData(id, iban, SqrCurrency.CHF, SqrAddress().apply {
            name = "Muster AG"
            postCode = "8001"
            townName = "Zürich"
            countryCode = "CH"
        })

        private val first = creditor("first", "CH9300762011623852957")
        private val second = creditor("second", "CH5604835012345678009")

        @BeforeAll
        @JvmStatic
        fun mainWindow() {
            Fx.useTemporaryHome()
            Fx.startToolkit()
            CreditorDataListStore.upsertCreditorData(first)
            CreditorDataListStore.upsertCreditorData(second)
            Fx.run { ProQrInstance.primaryStage = Stage().apply { show() } }
        }
    }

    /**
     * Finds the one showing stage with the licence-required title; single fails when none or
     * several are open, which is why each pass of the loop closes its dialog at the end.
     */
    private fun licenceDialog(): Stage = Window.getWindows().filterIsInstance<Stage>()
        .single { it.isShowing && it.title == I18n.getString("wrd_license_required") }

    @Test
    fun licenceRefusalOpensTheTrialProposalWithUseCaseAndBill() {
        // The bill takes its creditor data from the second account, so a purchase panel that fell
        // back to the first stored account would fail the IBAN check below.
        val bill = SqrPaymentData().also { second.storeTo(it) }
        val refused = LicenseRequiredException("das Anpassen des Logos", bill)
        // The renderers' refusal reaches the handler directly or wrapped by a worker.
        for (thrown in listOf(refused, RuntimeException(refused))) {
            Fx.run { ProQrInstance.onException(I18n.getString("wrd_unexpected_error"), thrown) }
            val dialog = Fx.run { licenceDialog() }
            // The expected explanation is the format text with the use case filled in exactly as
            // the exception carried it.
            val explanation = MessageFormat.format(I18n.getString("sen_explain_test_license"), "das Anpassen des Logos")
            assertTrue(Fx.run { dialog.scene.root.lookupAll("*").filterIsInstance<Label>().any { it.text == explanation } })

            // "Purchase" starts the purchase with the bill's account chosen, not the first one.
            Fx.run {
                dialog.scene.root.lookupAll("*").filterIsInstance<Button>()
                    .first { it.text == I18n.getString("wrd_purchase_commercial_license") }.fire()
            }
            // The next panel's scroll content is there once it has been laid out.
            Fx.waitFor { dialog.scene.root.lookupAll("*").any { it is ComboBox<*> } }
            // The panel must hold exactly one combo box, and its selected value is read as the
            // chosen account.
            val account = Fx.run { dialog.scene.root.lookupAll("*").filterIsInstance<ComboBox<*>>().single().value as CreditorData }
            assertEquals(second.iban, account.iban)
            Fx.run { dialog.close() }
        }
    }
}
