/*
 * Holds the purchase response: the license as a nested ProQrLicense object, plus the bill as raw
 * bytes.
 */
package li.netcat.proqr.shared.license

import li.netcat.catbase.dto.ByteArrayF
import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.ObjectF

class BuyLicenseResult : DataTransferObject() {

	var license: ProQrLicense by ObjectF("license", ::ProQrLicense)
	var bill: ByteArray by ByteArrayF("bill")

}
