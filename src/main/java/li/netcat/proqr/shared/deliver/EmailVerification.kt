/*
 * Data transfer object carrying an email address and a code under keyed string fields.
 */
package li.netcat.proqr.shared.deliver

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.StringF

class EmailVerification : DataTransferObject() {
    var email: String by StringF("email")
    var code: String by StringF("code")
}
