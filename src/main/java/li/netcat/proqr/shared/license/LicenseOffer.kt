/*
 * Carries a priced license offer as a data transfer object, bundling nested LicenseProperties with
 * currency, price, due days and captchaPngRequest bytes, each bound to a field of the same name.
 */
package li.netcat.proqr.shared.license

import li.netcat.catbase.dto.ByteArrayF
import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.DoubleF
import li.netcat.catbase.dto.IntF
import li.netcat.catbase.dto.ObjectF
import li.netcat.catbase.dto.StringF

class LicenseOffer : DataTransferObject() {

    var licenseProperties: LicenseProperties by ObjectF("licenseProperties") { LicenseProperties() }

    var currency: String by StringF("currency")

    var price: Double by DoubleF("price")
    var dueDays: Int by IntF("dueDays")


    var captchaPngRequest: ByteArray by ByteArrayF("captchaPngRequest")

}
