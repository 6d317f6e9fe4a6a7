/*
 * Describes a license as a transfer object holding its properties and raw content bytes, with four
 * state names kept as plain string constants.
 */
package li.netcat.proqr.shared.license

import li.netcat.catbase.dto.ByteArrayF
import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.ObjectF

class ProQrLicense: DataTransferObject() {

    companion object {
        const val STATE_OFFERED = "OFFERED"
        const val STATE_PURCHASED = "PURCHASED"
        const val STATE_PAYED = "PAYED"
        const val STATE_CANCELED = "CANCELED"
    }

    var licenseProperties by ObjectF("licenseProperties") { LicenseProperties() }

    var licenseContent by ByteArrayF("licenseContent")

}
