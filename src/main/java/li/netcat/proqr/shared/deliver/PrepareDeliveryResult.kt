/*
 * Result DTO for PrepareDelivery, carrying a single string field keyed uploadId.
 */
package li.netcat.proqr.shared.deliver

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.StringF

class PrepareDeliveryResult : DataTransferObject() {
    var uploadId: String by StringF("uploadId")
}
