/*
 * Response DTO whose existingLicense field may be null, since it is declared through ObjectFN.
 */
package li.netcat.proqr.shared.license

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.ObjectFN

class ExistingLicenseResult : DataTransferObject() {

	var existingLicense: ProQrLicense? by ObjectFN("existingLicense", ::ProQrLicense)

}
