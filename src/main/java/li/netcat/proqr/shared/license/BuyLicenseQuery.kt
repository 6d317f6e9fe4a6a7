/*
 * Carries a license purchase request: a license ID, a nested licensee address, two boolean flags
 * and a captcha response, each bound to a same-named DTO field.
 */
package li.netcat.proqr.shared.license

import li.netcat.catbase.dto.BooleanF
import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.ObjectF
import li.netcat.catbase.dto.StringF

class BuyLicenseQuery : DataTransferObject() {

	var licenseId: String by StringF("licenseId")
	var licensee: LicenseeAddress by ObjectF("licensee", ::LicenseeAddress)
	var iAmNotARobot: Boolean by BooleanF("iAmNotARobot")
	var iAcceptTheTermsAndConditions: Boolean by BooleanF("iAcceptTheTermsAndConditions")
	var captchaResponse: String by StringF("captchaResponse")

}
