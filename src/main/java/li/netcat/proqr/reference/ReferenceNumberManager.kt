/*
 * Keeps, for each IBAN, the next reference number to suggest, in a properties file under the app
 * data directory. getNextReferenceNumber reads that entry. markAsUsed computes the successor of a
 * used number and writes it back. Nothing is cached, so every call reopens the file.
 */
package li.netcat.proqr.reference

import java.io.File
import java.util.Properties

import li.netcat.proqr.util.EnvironmentUtils
import li.netcat.swissqrmodel.addQrrZeroes
import li.netcat.swissqrmodel.validate.Modulo10Validator

object ReferenceNumberManager {

    fun getNextReferenceNumber(iban: String): String {
        val file = getReferenceFile()
        if (file.exists()) {
            val props = Properties()
            file.inputStream().use { props.load(it) }
            props.getProperty(iban)?.also {
                if (it.isNotEmpty()) {
                    return it
                }
            }
        }
        // The result is empty when the file is missing, the IBAN has no entry, or the entry is
        // empty.
        return ""
    }

    fun markAsUsed(iban: String, referenceNr: String) {
        storeNextNumber(iban, calculateNextReferenceNumber(referenceNr))
    }

    private fun storeNextNumber(iban: String, nextReferenceNr: String) {
        val file = getReferenceFile()
        val props = Properties()

        if (file.exists()) {
            // The existing entries are loaded first so that rewriting the file keeps the other
            // IBANs.
            file.inputStream().use { props.load(it) }
        }

        file.parentFile.also {
            if (!it.exists()) {
                // This creates the directory so the first store works when the app data directory
                // does not exist yet.
                it.mkdirs()
            }
        }

        props.put(iban, nextReferenceNr)
        file.outputStream().use { props.store(it, null) }
    }

    private fun calculateNextReferenceNumber(oldNumber: String): String {
        return Modulo10Validator.getNextNumber(oldNumber).let {
            // An empty successor is passed through unchanged. Any other value is padded by
            // addQrrZeroes.
            if (it.isEmpty()) it else it.addQrrZeroes()
        }
    }

    private fun getReferenceFile(): File {
        return File(EnvironmentUtils.appDataDir, "nextReferences.properties")
    }
}
