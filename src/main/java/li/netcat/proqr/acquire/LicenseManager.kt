package li.netcat.proqr.acquire

import java.io.File
import java.util.Date
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

import li.netcat.catbase.readAllAndClose
import li.netcat.proqr.shared.license.LicenseProperties
import li.netcat.proqr.shared.license.ProQrLicense
import li.netcat.proqr.shared.signing.LicensePacker
import li.netcat.proqr.util.EnvironmentUtils
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.LicenseRequiredException
import li.netcat.proqr.util.LocalFileOpener
import li.netcat.swissqrmodel.SqrPaymentData

/**
 * Stores the licenses and their bills in the app data folder. A license counts only through the
 * properties that LicensePacker reads from its signed content, and it is checked again whenever it
 * is added, loaded or imported. The unsigned licenseProperties of a ProQrLicense are never used.
 */
object LicenseManager {

    private const val LICENSE_DIR_NAME = "licenses"
    // The name that EnvironmentUtils skips when it moves the old data folder.
    private const val BILL_DIR_NAME = "licenseBills"
    private const val LICENSE_FILE_EXTENSION = ".lic"
    private const val BILL_FILE_EXTENSION = ".pdf"

    private val LICENSED_TYPES = setOf(
        LicenseProperties.TYPE_COMMERCIAL,
        LicenseProperties.TYPE_SUPPORT,
        LicenseProperties.TYPE_TRIAL
    )

    /**
     * Verified properties of the stored licenses, read on first use and again after each change.
     * Renderers call the checks from worker threads, so it is only touched while synchronized.
     */
    private var verifiedLicenses: List<LicenseProperties>? = null

    private val licenseFolder: File get() = File(EnvironmentUtils.appDataDir, LICENSE_DIR_NAME)
    private val billFolder: File get() = File(EnvironmentUtils.appDataDir, BILL_DIR_NAME)

    /**
     * Returns only when a stored license covers the creditor IBAN and today.
     */
    fun checkLicense(useCaseText: String, paymentData: SqrPaymentData) {
        if (!isLicensed(paymentData.creditorIban))
            throw LicenseRequiredException(useCaseText, paymentData)
    }

    /**
     * Throws for the first payment data that no license covers.
     */
    fun checkLicenseForList(useCaseText: String, list: List<SqrPaymentData>) {
        list.forEach { checkLicense(useCaseText, it) }
    }

    /**
     * False when the license is not a valid trial license or has already expired.
     */
    fun addTrialLicense(license: ProQrLicense): Boolean {
        val content = contentOf(license) ?: return false
        val properties = verify(content) ?: return false
        if (properties.licenseType != LicenseProperties.TYPE_TRIAL || properties.validTo.before(Date()))
            return false
        storeLicense(properties, content)
        return true
    }

    /**
     * Stores the license and its bill, and returns the bill file.
     */
    fun addProductiveLicense(license: ProQrLicense, bill: ByteArray): File {
        val content = contentOf(license) ?: throw invalidLicense()
        val properties = verify(content) ?: throw invalidLicense()
        storeLicense(properties, content)
        val folder = billFolder
        EnvironmentUtils.ensureFolderIsWritable(folder)
        val billFile = File(folder, fileNameOf(properties) + BILL_FILE_EXTENSION)
        billFile.writeBytes(bill)
        return billFile
    }

    /**
     * Stores again a license that the service returned, replacing the stored one with its id.
     */
    fun reactivateProductiveLicense(license: ProQrLicense) {
        val content = contentOf(license) ?: throw invalidLicense()
        val properties = verify(content) ?: throw invalidLicense()
        storeLicense(properties, content)
    }

    /**
     * Opens the only bill, or else the bills folder.
     */
    fun openBillOrFolder() {
        val folder = billFolder
        if (!folder.exists()) folder.mkdirs()
        val bills = listFiles(folder)
        LocalFileOpener.openFile(if (bills.size == 1) bills[0] else folder)
    }

    fun hasLicensesOrBills(zip: ZipFile): Boolean {
        for (entry in zip.entries()) {
            if (entry.name.startsWith("$LICENSE_DIR_NAME/") || entry.name.startsWith("$BILL_DIR_NAME/"))
                return true
        }
        return false
    }

    /**
     * Writes the license files that pass the check and the bill files as entries; the stream stays
     * open.
     */
    fun exportLicensesAndBills(zip: ZipOutputStream) {
        exportFolder(zip, licenseFolder, LICENSE_DIR_NAME) { verify(it) != null }
        exportFolder(zip, billFolder, BILL_DIR_NAME) { true }
    }

    /**
     * Keeps only the licenses that pass the check. Bills already present are not replaced.
     */
    fun importLicensesAndBills(zip: ZipFile) {
        for (entry in zip.entries()) {
            if (entry.isDirectory) continue
            val name = entry.name
            if (name.startsWith("$LICENSE_DIR_NAME/")) {
                val content = zip.getInputStream(entry).readAllAndClose()
                val properties = verify(content)
                if (properties != null) storeLicense(properties, content)
            } else if (name.startsWith("$BILL_DIR_NAME/")) {
                // Only the last part of the name is used, so no entry can leave the bills folder.
                val folder = billFolder
                val billFile = File(folder, File(name).name)
                if (!billFile.exists()) {
                    EnvironmentUtils.ensureFolderIsWritable(folder)
                    billFile.writeBytes(zip.getInputStream(entry).readAllAndClose())
                }
            }
        }
    }

    private fun isLicensed(iban: String): Boolean {
        val wanted = normalizeIban(iban)
        val now = Date()
        return loadedLicenses().any {
            normalizeIban(it.iban) == wanted && it.licenseType in LICENSED_TYPES &&
                !now.before(it.validFrom) && !now.after(it.validTo)
        }
    }

    private fun normalizeIban(iban: String) = iban.replace(" ", "").uppercase()

    @Synchronized
    private fun loadedLicenses(): List<LicenseProperties> =
        verifiedLicenses ?: listFiles(licenseFolder)
            .filter { it.name.endsWith(LICENSE_FILE_EXTENSION) }
            .mapNotNull { file -> runCatching { file.readBytes() }.getOrNull()?.let { verify(it) } }
            .also { verifiedLicenses = it }

    @Synchronized
    private fun storeLicense(properties: LicenseProperties, content: ByteArray) {
        val folder = licenseFolder
        EnvironmentUtils.ensureFolderIsWritable(folder)
        File(folder, fileNameOf(properties) + LICENSE_FILE_EXTENSION).writeBytes(content)
        // Read and checked again on the next check.
        verifiedLicenses = null
    }

    /**
     * The properties from the signed content, or null when the signature does not hold. An unknown
     * key id makes LicensePacker throw, and damaged content throws as well: both count as invalid.
     */
    private fun verify(content: ByteArray): LicenseProperties? =
        try {
            val packer = LicensePacker()
            packer.licenseFile = content
            if (packer.load()) packer.licenseProperties else null
        } catch (e: Exception) {
            null
        }

    private fun contentOf(license: ProQrLicense): ByteArray? = runCatching { license.licenseContent }.getOrNull()

    private fun invalidLicense() = IllegalArgumentException(I18n.getString("exc_license_not_valid"))

    private fun fileNameOf(properties: LicenseProperties) =
        properties.licenseId.replace(Regex("[^A-Za-z0-9._-]"), "_")

    private fun listFiles(folder: File): List<File> =
        folder.listFiles()?.filter { it.isFile && !it.isHidden }?.sortedBy { it.name } ?: emptyList()

    private fun exportFolder(zip: ZipOutputStream, folder: File, dirName: String, accept: (ByteArray) -> Boolean) {
        listFiles(folder).forEach { file ->
            val content = file.readBytes()
            if (accept(content)) {
                zip.putNextEntry(ZipEntry("$dirName/${file.name}"))
                zip.write(content)
                zip.closeEntry()
            }
        }
    }
}
