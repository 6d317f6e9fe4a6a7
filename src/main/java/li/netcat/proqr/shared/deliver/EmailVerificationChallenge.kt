/*
 * Data transfer object holding an email address and two boolean flags, stored under the keys
 * challengeSent and isResend.
 */
package li.netcat.proqr.shared.deliver

import li.netcat.catbase.dto.BooleanF
import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.StringF

class EmailVerificationChallenge : DataTransferObject() {
    var email: String by StringF("email")
    var challengeSent: Boolean by BooleanF("challengeSent")
    var isResend: Boolean by BooleanF("isResend")
}
