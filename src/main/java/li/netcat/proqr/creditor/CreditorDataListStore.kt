/*
 * Keeps the creditor list in memory and in a properties file in the app data directory, and also
 * copies it to and from zip archives. The list is loaded lazily on the first read and then served
 * from the cache. Every change goes through setCreditorDataList, which replaces the cache,
 * rewrites the whole file and bumps the timestamp property. The file and the zip entry share one
 * format: a "count" key plus key groups suffixed with the index 0 to count-1, built and parsed by
 * the same two conversion methods.
 */
package li.netcat.proqr.creditor

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import java.util.Properties
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

import javafx.beans.property.SimpleObjectProperty

import li.netcat.catbase.isQRIban
import li.netcat.proqr.util.CurrencyOptions
import li.netcat.proqr.util.EnvironmentUtils
import li.netcat.swissqrmodel.SqrAddress
import li.netcat.swissqrmodel.SqrAddressType

object CreditorDataListStore {
    /**
     * Stays null until the first getCreditorDataList call. After that the file is never reread, so
     * outside edits to it are not seen.
     */
    var cache: CreditorDataList? = null
    /**
     * Set only by writes through setCreditorDataList, never by the initial load, so observers
     * react to changes only.
     */
    val creditorDataTimestamp: SimpleObjectProperty<Date?> = SimpleObjectProperty()
    private fun updateTimestamp() {
        this.creditorDataTimestamp.set(Date())
    }

    fun getCreditorDataList(): CreditorDataList {
        return cache ?: run {
            val result = loadCreditorDataList()
            cache = result
            result
        }
    }

    /**
     * The cache is updated before storing, so if storing throws, memory already holds the new list
     * while the timestamp stays unchanged.
     */
    private fun setCreditorDataList(list: CreditorDataList) {
        cache = list
        storeCreditorDataList(list)
        updateTimestamp()
    }

    private fun loadCreditorDataList(): CreditorDataList {
        val creditorListPropertiesFile = this.creditorListPropertiesFile
        // A missing, non-regular or unreadable file yields an empty list rather than an error.
        return if (creditorListPropertiesFile.exists() && creditorListPropertiesFile.isFile
            && creditorListPropertiesFile.canRead()
        ) {
            val prop = Properties()

            FileInputStream(creditorListPropertiesFile).use {
                prop.load(it)
            }
            getCreditorDataListFromProperties(prop)
        } else {
            CreditorDataList(emptyList())
        }
    }

    private fun getCreditorDataListFromProperties(prop: Properties): CreditorDataList {
        // Count defaults to 0, so a file without it gives an empty list. For example, count=2
        // reads the groups suffixed _0 and _1. A non-numeric value makes parseInt throw.
        val count = Integer.parseInt(prop.getProperty("count", "0"))
        val creditors: MutableList<CreditorData> = ArrayList()
        for (i in 0..<count) {
            val creditorId = prop.getProperty("id_$i", "")
            val iban = prop.getProperty("iban_$i", "")
            // A missing currency falls back to "CHF" before CurrencyOptions maps the text to an
            // option.
            val currency = prop.getProperty("curr_$i", "CHF")
            val currencyOption = CurrencyOptions.getOption(currency)

            val address = SqrAddress()
            // A missing address type defaults to the string "K" before conversion.
            address.addressType = SqrAddressType.getTypeForString(prop.getProperty("addressType_$i", "K"))
            address.name = prop.getProperty("name_$i", "")
            address.streetNameOrLine1 = prop.getProperty("streetNameOrLine1_$i", "")
            address.buildingNumberOrLine2 = prop.getProperty("buildingNumberOrLine2_$i", "")
            address.postCode = prop.getProperty("postCode_$i", "")
            address.townName = prop.getProperty("townName_$i", "")
            address.countryCode = prop.getProperty("countryCode_$i", "")

            creditors.add(CreditorData(creditorId, iban, currencyOption, address))
        }

        return CreditorDataList(creditors)
    }

    private fun getPropertiesFromCreditorDataList(list: CreditorDataList): Properties {
        val prop = Properties()

        val creditors = list.creditors
        // The index suffixes follow list order, so the stored order is the order in which
        // creditors are read back.
        prop.setProperty("count", creditors.size.toString())

        for (i in creditors.indices) {
            val entry = creditors[i]
            prop.setProperty("id_$i", entry.id)
            prop.setProperty("iban_$i", entry.iban)
            // Currency is written as its text, which getCreditorDataListFromProperties maps back
            // through CurrencyOptions.getOption.
            prop.setProperty("curr_$i", entry.currency.text)

            val address = entry.address
            prop.setProperty("addressType_$i", address.addressType.value)
            prop.setProperty("name_$i", address.name)
            prop.setProperty("streetNameOrLine1_$i", address.streetNameOrLine1)
            prop.setProperty("buildingNumberOrLine2_$i", address.buildingNumberOrLine2)
            prop.setProperty("postCode_$i", address.postCode)
            prop.setProperty("townName_$i", address.townName)
            prop.setProperty("countryCode_$i", address.countryCode)
        }

        return prop
    }

    private fun storeCreditorDataList(list: CreditorDataList) {
        val creditorListPropertiesFile = this.creditorListPropertiesFile
        val creditorListDir = creditorListPropertiesFile.parentFile
        // The result of mkdirs is ignored. If the directory cannot be created, the
        // FileOutputStream below throws instead.
        if (!creditorListDir.exists()) {
            creditorListDir.mkdirs()
        }

        val prop = getPropertiesFromCreditorDataList(list)
        // Opening the stream truncates the file, so each store replaces all previous content.
        FileOutputStream(creditorListPropertiesFile).use {
            prop.store(it, null)
        }
    }

    /**
     * Rebuilt on each access, so EnvironmentUtils.appDataDir is read again every time.
     */
    private val creditorListPropertiesFile: File
        get() = File(EnvironmentUtils.appDataDir, this.fileName)

    private val fileName: String
        get() = "creditorList.properties"

    /**
     * The list is read (from cache or file), modified with upsert, then passed whole to
     * setCreditorDataList for caching and persisting.
     */
    fun upsertCreditorData(data: CreditorData) {
        setCreditorDataList(getCreditorDataList().upsert(data))
    }

    fun deleteCreditor(id: String) {
        setCreditorDataList(getCreditorDataList().deleteCreditor(id))
    }

    /**
     * Null when no creditor has this id; otherwise whether its IBAN is a QR-IBAN.
     */
    fun isQrIbanCreditor(id: String): Boolean? {
        return getCreditorData(id)?.iban?.isQRIban()
    }

    fun getCreditorData(id: String): CreditorData? {
        return getCreditorDataList().getCreditor(id)
    }

    @Throws(IOException::class)
    fun exportCreditors(zipOut: ZipOutputStream) {
        // The entry uses the local file name, so importCreditors and hasCreditors can find it by
        // the same name.
        zipOut.putNextEntry(ZipEntry(fileName))
        val prop = getPropertiesFromCreditorDataList(getCreditorDataList())
        // Properties.store flushes but does not close the stream, so the zip stays open for
        // closeEntry and later entries.
        prop.store(zipOut, null)
        zipOut.closeEntry()
    }

    @Throws(IOException::class)
    fun importCreditors(zipFile: ZipFile) {
        // An archive without this entry leaves the stored list untouched.
        val fileEntry = zipFile.getEntry(fileName)
        if (fileEntry != null) {
            val dataList = zipFile.getInputStream(fileEntry).use { `is` ->
                val prop = Properties()
                prop.load(`is`)
                getCreditorDataListFromProperties(prop)
            }
            // Imported creditors are merged into the existing list via upsert instead of replacing
            // it.
            setCreditorDataList(getCreditorDataList().upsert(dataList))
        }
    }

    @Throws(IOException::class)
    fun hasCreditors(zipFile: ZipFile): Boolean {
        val fileEntry = zipFile.getEntry(fileName)
        if (fileEntry != null) {
            return zipFile.getInputStream(fileEntry).use { `is` ->
                val prop = Properties()
                prop.load(`is`)
                // True only when the entry parses to at least one creditor, meaning count is above
                // 0.
                !getCreditorDataListFromProperties(prop).creditors.isEmpty()
            }
        }
        return false
    }
}
