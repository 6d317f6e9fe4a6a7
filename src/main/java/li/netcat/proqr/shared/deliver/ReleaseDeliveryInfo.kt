/*
 * Holds release details: the release time plus bill and bcc counts, each property delegated to a
 * field key matching its name.
 */
package li.netcat.proqr.shared.deliver

import java.util.Date

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.DateF
import li.netcat.catbase.dto.IntF

class ReleaseDeliveryInfo: DataTransferObject() {
	
	var releasedAt: Date by DateF("releasedAt")
	var billCount: Int by IntF("billCount")
	var bccCount: Int by IntF("bccCount")
	
}
