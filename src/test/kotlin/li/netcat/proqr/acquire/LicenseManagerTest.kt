/*
 * Checks that LicenseManager treats a licence whose signature does not verify as absent,
 * everywhere it looks at licences. The forged file is written once, into a temporary home, before
 * all tests. Checking single bills and lists, installing a trial, reactivating, importing and
 * exporting must all behave as if no licence existed. Files added by one test stay in the folders
 * for the other tests of the run.
 */
package li.netcat.proqr.acquire

import java.io.ByteArrayOutputStream
import java.io.File
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.Date
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import li.netcat.proqr.shared.license.LicenseProperties
import li.netcat.proqr.shared.license.LicenseSignature
import li.netcat.proqr.shared.license.ProQrLicense
import li.netcat.proqr.shared.signing.LicensePacker
import li.netcat.proqr.util.EnvironmentUtils
import li.netcat.proqr.util.LicenseRequiredException
import li.netcat.swissqrmodel.SqrPaymentData
import li.netcat.testutil.Fx
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

/**
 * No test can hold a licence that verifies: only the licence server has the signing key. A licence
 * signed with the test's own key, valid today for IBAN, lies in the licence folder from the start.
 */
class LicenseManagerTest {

    companion object {
        private const val IBAN = "CH9300762011623852957"
        /**
         * 24 * 3600 * 1000 = 86,400,000 milliseconds.
         */
        private const val DAY_MS = 24L * 3600 * 1000

        /**
         * The path is resolved on each call, under appDataDir, so it follows the home that the
         * setup switched to.
         */
        private fun licenceFolder() = File(EnvironmentUtils.appDataDir, "licenses")

        /** A licence zip as the server builds it, but signed with a key of this test, under key id 1. */
        private fun forgedLicence(type: String): ByteArray {
            val properties = LicenseProperties().apply {
                licenseId = "PQ123456XY"
                iban = IBAN
                // The licence runs from one day back to 365 days ahead, so the dates alone would
                // pass and the refusal has to come from the signature.
                validFrom = Date(System.currentTimeMillis() - DAY_MS)
                validTo = Date(System.currentTimeMillis() + 365 * DAY_MS)
                licenseType = type
            }
            val propertiesBytes = properties.toJson().toByteArray(Charsets.UTF_8)
            val signer = Signature.getInstance("SHA256withRSA")
            // Each call makes a new 2048-bit RSA key pair and throws it away after signing, so no
            // other key can verify this signature.
            signer.initSign(KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair().private)
            signer.update(propertiesBytes)
            val signature = LicenseSignature().apply {
                signatureKeyId = 1
                this.signature = signer.sign()
            }
            // The zip has two entries, the properties JSON and the signature JSON, named by the
            // LicensePacker constants.
            return zip(LicensePacker.LICENSE_ENTRY_NAME to propertiesBytes,
                LicensePacker.SIGNATURE_ENTRY_NAME to signature.toJson().toByteArray(Charsets.UTF_8))
        }

        private fun zip(vararg entries: Pair<String, ByteArray>): ByteArray {
            val bytes = ByteArrayOutputStream()
            // use closes the ZipOutputStream, which writes the end of the archive before the bytes
            // are taken below.
            ZipOutputStream(bytes).use { zip ->
                entries.forEach { (name, content) ->
                    zip.putNextEntry(ZipEntry(name))
                    zip.write(content)
                    zip.closeEntry()
                }
            }
            return bytes.toByteArray()
        }

        /**
         * Only the creditor IBAN is set, since that is the field the licence is matched against.
         */
        private fun bill(iban: String) = SqrPaymentData().apply { creditorIban = iban }

        @BeforeAll
        @JvmStatic
        fun forgedLicenceInTheFolder() {
            // The temporary home is set before the folder is made, so the folder and the forged
            // file are created under it.
            Fx.useTemporaryHome()
            licenceFolder().mkdirs()
            // The file is named after the licence id, with the .lic extension.
            File(licenceFolder(), "PQ123456XY.lic").writeBytes(forgedLicence(LicenseProperties.TYPE_COMMERCIAL))
        }
    }

    @Test
    fun billIsRefusedWithItsUseCaseWhenNoLicenceVerifies() {
        // The forged licence names this IBAN; the other IBAN has no licence at all.
        for (iban in listOf(IBAN, "CH4431999123000889012")) {
            val bill = bill(iban)
            // Both IBANs fail the same way, and the exception carries the use-case text and the
            // very bill object that was passed in.
            val refused = assertThrows(LicenseRequiredException::class.java) {
                LicenseManager.checkLicense("das Anpassen des Logos", bill)
            }
            assertEquals("das Anpassen des Logos", refused.useCaseText)
            assertSame(bill, refused.paymentData)
        }
    }

    @Test
    fun listIsRefusedAtTheBillNoLicenceCovers() {
        // The first bill carries the IBAN that the forged licence names; the assertion below
        // expects the exception to point at it.
        val bills = listOf(bill(IBAN), bill("CH4431999123000889012"))
        val refused = assertThrows(LicenseRequiredException::class.java) {
            LicenseManager.checkLicenseForList("der Hintergrund", bills)
        }
        assertSame(bills[0], refused.paymentData)
        // A list without bills needs no licence.
        LicenseManager.checkLicenseForList("der Hintergrund", listOf())
    }

    @Test
    fun forgedLicenceIsNeitherInstalledNorImportedNorExported() {
        val forgedTrial = ProQrLicense().apply { licenseContent = forgedLicence(LicenseProperties.TYPE_TRIAL) }
        // A failed trial install is reported through false, while a failed reactivation throws
        // IllegalArgumentException.
        assertFalse(LicenseManager.addTrialLicense(forgedTrial))
        assertThrows(IllegalArgumentException::class.java) { LicenseManager.reactivateProductiveLicense(forgedTrial) }

        val imported = File.createTempFile("import", ".pqrx")
        // The import zip holds a forged trial licence under licenses/ and a one-byte bill under
        // licenseBills/.
        imported.writeBytes(zip("licenses/PQ999999XY.lic" to forgedTrial.licenseContent, "licenseBills/PQ999999XY.pdf" to byteArrayOf(1)))
        ZipFile(imported).use { LicenseManager.importLicensesAndBills(it) }
        // Only the licence placed at the start is there; the bill came in.
        assertEquals(listOf("PQ123456XY.lic"), licenceFolder().list()!!.toList())
        assertEquals(listOf("PQ999999XY.pdf"), File(EnvironmentUtils.appDataDir, "licenseBills").list()!!.toList())

        val exported = File.createTempFile("export", ".pqrx")
        // The export holds only the imported bill; the forged licence in the folder is left out.
        ZipOutputStream(exported.outputStream()).use { LicenseManager.exportLicensesAndBills(it) }
        assertEquals(listOf("licenseBills/PQ999999XY.pdf"), ZipFile(exported).use { zip -> zip.entries().toList().map { it.name } })
        // After import and export, a bill with the forged licence's IBAN is still refused.
        assertThrows(LicenseRequiredException::class.java) { LicenseManager.checkLicense("x", bill(IBAN)) }
    }
}
