/*
 * Pairs an explanation string with an optional existing ProQrLicense and an optional LicenseOffer;
 * both nested objects are nullable, so callers must check each.
 */
package li.netcat.proqr.shared.license

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.ObjectFN
import li.netcat.catbase.dto.StringF

class LicenseOfferResult : DataTransferObject() {

    var existing: ProQrLicense? by ObjectFN("existing") { ProQrLicense() }
    var offer: LicenseOffer? by ObjectFN("offer") { LicenseOffer() }
    var explanation: String by StringF("explanation")

}
