/*
 * Result DTO for GetInvalidReceivers, carrying an uploadId string alongside a string list keyed
 * invalidReceivers.
 */
package li.netcat.proqr.shared.deliver

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.StringF
import li.netcat.catbase.dto.StringListF

class GetInvalidReceiversResult : DataTransferObject() {
    var uploadId: String by StringF("uploadId")
    var invalidReceivers: List<String> by StringListF("invalidReceivers")
}
