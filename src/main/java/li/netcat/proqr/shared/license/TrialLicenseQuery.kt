/*
 * Transfer object holding two string fields, an IBAN and a company name.
 */
package li.netcat.proqr.shared.license

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.StringF

class TrialLicenseQuery: DataTransferObject() {
    var iban by StringF("iban")
    var company by StringF("company")

}
