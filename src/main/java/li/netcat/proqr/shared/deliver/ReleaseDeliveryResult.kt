/*
 * Response of the ReleaseDelivery service, holding an upload id plus three nullable parts: a
 * verification challenge, a verification outcome and release info.
 */
package li.netcat.proqr.shared.deliver

import li.netcat.catbase.dto.BooleanFN
import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.ObjectFN
import li.netcat.catbase.dto.StringF

class ReleaseDeliveryResult: DataTransferObject() {
	
	var uploadId: String by StringF("uploadId")
	/**
	 * Each nullable field may be left null, so a result need not fill the challenge, the outcome
	 * and the release info together.
	 */
	var challenge: EmailVerificationChallenge? by ObjectFN("challenge") { EmailVerificationChallenge() }
	var verificationSuccess: Boolean? by BooleanFN("verificationSuccess")
	var releaseInfo: ReleaseDeliveryInfo? by ObjectFN("releaseInfo") { ReleaseDeliveryInfo() }
	
}
