/*
 * Request DTO that looks up an existing license by one IBAN string.
 */
package li.netcat.proqr.shared.license

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.StringF

class ExistingLicenseQuery : DataTransferObject() {

	var iban: String by StringF("iban")

}
