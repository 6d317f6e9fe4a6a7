/*
 * Query DTO for GetInvalidReceivers, holding one string field keyed uploadId.
 */
package li.netcat.proqr.shared.deliver

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.StringF

class GetInvalidReceiversQuery : DataTransferObject() {
    var uploadId: String by StringF("uploadId")
}
