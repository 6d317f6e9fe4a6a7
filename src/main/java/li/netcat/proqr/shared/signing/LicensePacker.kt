/*
 * Turns license properties into a signed two-entry zip and back again. pack reads
 * licenseProperties and signer, signs the UTF-8 JSON, checks that signature, and stores the zip in
 * licenseFile. load reads licenseFile and fills licenseProperties only after the signature
 * verifies. The public fields are the shared state, so callers set them before calling either
 * method.
 */
package li.netcat.proqr.shared.signing

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.security.Signature
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

import li.netcat.catbase.readAllKeepOpen
import li.netcat.proqr.shared.license.LicenseProperties
import li.netcat.proqr.shared.license.LicenseSignature

class LicensePacker {

    companion object {
        const val LICENSE_ENTRY_NAME = "license"
        const val SIGNATURE_ENTRY_NAME = "signature"
    }

    var licenseProperties: LicenseProperties? = null

    var signer: LicenseSigner? = null

    var licenseFile: ByteArray? = null



    /**
     * A missing field throws IllegalArgumentException, as does a signer whose keyId is not 1; a
     * key id 1 signer whose key does not match the verification key gives IllegalStateException.
     */
    fun pack() {
        val licenseProperties = this.licenseProperties ?: throw IllegalArgumentException()
        val signer = this.signer ?: throw IllegalArgumentException()

        // Cleared first so a failed pack leaves no file from an earlier call.
        this.licenseFile = null
        val propertiesByteArray = licenseProperties.toJson().toByteArray(Charsets.UTF_8)
        val signBytes = signer.sign(propertiesByteArray)

        val signature = LicenseSignature()
        signature.signature = signBytes
        signature.signatureKeyId = signer.keyId

        // Verifying right after signing keeps a file that load would reject from being produced.
        if(!this.isSignatureValid(propertiesByteArray, signature)) {
            throw IllegalStateException()
        }

        val signatureByteArray = signature.toJson().toByteArray(Charsets.UTF_8)

        this.licenseFile = this.createZip(ZipParams(propertiesByteArray, signatureByteArray))
    }

    private fun createZip(zipParams: ZipParams): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val zos = ZipOutputStream(byteArrayOutputStream)
        var zipEntry = ZipEntry(LICENSE_ENTRY_NAME)
        zos.putNextEntry(zipEntry)
        zos.write(zipParams.propertiesByteArray, 0, zipParams.propertiesByteArray.size)
        zos.closeEntry()

        zipEntry = ZipEntry(SIGNATURE_ENTRY_NAME)
        zos.putNextEntry(zipEntry)
        zos.write(zipParams.signatureByteArray, 0, zipParams.signatureByteArray.size)
        zos.closeEntry()

        // Closing writes the zip's central directory, so the buffer is only complete after this.
        zos.close()
        return byteArrayOutputStream.toByteArray()
    }

    /**
     * Returns false when an entry is missing or the signature does not match, leaving
     * licenseProperties null; an unset file or an unknown key id throws instead.
     */
    fun load(): Boolean {
        val file = this.licenseFile ?: throw IllegalArgumentException()

        this.licenseProperties = null

        var licenseBytes: ByteArray? = null
        var signatureBytes: ByteArray? = null

        val bufferedInputStream = ByteArrayInputStream(file)
        val zis = ZipInputStream(bufferedInputStream)
        var entry = zis.nextEntry

        while (entry != null) {
            val name = entry.name

            // A repeated entry name overwrites the earlier bytes, so the last copy wins.
            when(name) {
                LICENSE_ENTRY_NAME -> licenseBytes = zis.readAllKeepOpen()
                SIGNATURE_ENTRY_NAME -> signatureBytes = zis.readAllKeepOpen()
                else -> zis.readAllKeepOpen()
            }

           entry = zis.nextEntry
        }

        zis.close()

        if(licenseBytes == null || signatureBytes == null) {
            return false
        }

        val signature = LicenseSignature()
        signature.fromJson(String(signatureBytes))

        // The raw bytes are checked before parsing, so properties are stored only after they match
        // the signature.
        if(!isSignatureValid(licenseBytes, signature)) {
            return false
        }

        val parsedLicenseProperties = LicenseProperties()
        parsedLicenseProperties.fromJson(String(licenseBytes))

        this.licenseProperties = parsedLicenseProperties

        return true
    }

    /**
     * Only key id 1 is handled, by checking SHA256withRSA over the exact bytes against
     * publicKey_1; any other id throws rather than returning false.
     */
    private fun isSignatureValid(propertiesByteArray: ByteArray, signature: LicenseSignature): Boolean {
        val sign = Signature.getInstance("SHA256withRSA")

        return when(signature.signatureKeyId) {
            1 -> run {
                sign.initVerify(VerificationKeys.publicKey_1)
                sign.update(propertiesByteArray)
                sign.verify(signature.signature)
            }
            else -> throw IllegalArgumentException()
        }
    }

    private class ZipParams(val propertiesByteArray: ByteArray, val signatureByteArray: ByteArray) { }
}
