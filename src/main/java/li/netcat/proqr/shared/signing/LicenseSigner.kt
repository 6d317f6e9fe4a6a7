/*
 * Signs license bytes; keyId tells LicensePacker which verification key applies.
 */
package li.netcat.proqr.shared.signing

interface LicenseSigner {
    val keyId: Int

    fun sign(license: ByteArray): ByteArray
}
