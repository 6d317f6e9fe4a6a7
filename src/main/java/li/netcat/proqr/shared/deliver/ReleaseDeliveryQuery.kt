/*
 * Request for the ReleaseDelivery service, with a required upload id and a nullable email
 * verification.
 */
package li.netcat.proqr.shared.deliver

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.ObjectFN
import li.netcat.catbase.dto.StringF

class ReleaseDeliveryQuery: DataTransferObject() {
	
	var uploadId: String by StringF("uploadId")
	/**
	 * As the declared types show, FN delegates back nullable properties and F delegates back
	 * non-null ones; the lambda gives the delegate a factory for EmailVerification objects.
	 */
	var emailVerification: EmailVerification? by ObjectFN("emailVerification") { EmailVerification() }
	
}
