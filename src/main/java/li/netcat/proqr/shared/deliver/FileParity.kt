/*
 * Expected byte length and SHA-256 digest of one blob, both checked in
 * DeliveryUnPacker.enumerateAllEntries.
 */
package li.netcat.proqr.shared.deliver

import li.netcat.catbase.dto.ByteArrayF
import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.IntF

class FileParity : DataTransferObject() {
    var length: Int by IntF("length")
    var sha256: ByteArray by ByteArrayF("sha256")
}
