/*
 * Pairs an integer signatureKeyId with raw signature bytes, each mapped to a field of the same
 * name.
 */
package li.netcat.proqr.shared.license

import li.netcat.catbase.dto.ByteArrayF
import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.IntF

class LicenseSignature : DataTransferObject() {

    var signatureKeyId: Int by IntF("signatureKeyId")
    var signature: ByteArray by ByteArrayF("signature")

}
