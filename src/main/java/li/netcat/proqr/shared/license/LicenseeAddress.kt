/*
 * Holds a licensee's contact details and postal address as plain string fields, with the address
 * split into street, building, post code, town and country code parts.
 */
package li.netcat.proqr.shared.license

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.StringF

class LicenseeAddress : DataTransferObject() {

    var email: String by StringF("email")
    var phone: String by StringF("phone")
    var name: String by StringF("name")
    var streetName: String by StringF("streetName")
    var buildingNumber: String by StringF("buildingNumber")
    var postCode: String by StringF("postCode")
    var townName: String by StringF("townName")
    var countryCode: String by StringF("countryCode")

}
