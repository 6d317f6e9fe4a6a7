/*
 * Query object holding iban and company strings under fields of the same names.
 */
package li.netcat.proqr.shared.license

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.StringF

class LicenseOfferQuery : DataTransferObject() {

    var iban: String by StringF("iban")
    var company: String by StringF("company")

}
