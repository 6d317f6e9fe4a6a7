/*
 * Describes a license with an id, iban, validity dates, a type string, display text and a
 * billNumber derived from the id. The init block runs on every new instance, so an object never
 * filled in reads as type NONE with text NO VALID LICENSE.
 */
package li.netcat.proqr.shared.license

import java.util.Date

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.DateF
import li.netcat.catbase.dto.StringF

class LicenseProperties : DataTransferObject() {

    /**
     * Values meant for licenseType; only TYPE_NONE is assigned in this class, as the default.
     */
    companion object {
        const val TYPE_NONE = "NONE"
        const val TYPE_COMMERCIAL = "COMMERCIAL"
        const val TYPE_SUPPORT = "SUPPORT"
        const val TYPE_TRIAL = "TRIAL"
    }

    var licenseId: String by StringF("licenseId")
    var iban: String by StringF("iban")
    var validFrom: Date by DateF("validFrom")
    var validTo: Date by DateF("validTo")
    var licenseType: String by StringF("licenseType")

    var licenseText: String by StringF("licenseText")

    init {
        licenseType = TYPE_NONE
        licenseText = "NO VALID LICENSE"
    }

    // Characters 2..7 of the license id; empty when the id is shorter than 8 characters.
    val billNumber: String
        get() : String {
            val id = licenseId
            if (id.length < 8) {
                return ""
            } else {
                // For licenseId "AB123456XY" this returns "123456"; the length check above keeps
                // substring(2, 8) from throwing on shorter ids.
                return id.substring(2, 8)
            }
        }
}
