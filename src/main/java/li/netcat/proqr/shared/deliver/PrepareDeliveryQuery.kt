/*
 * Query DTO for PrepareDelivery: an uploadId string plus a list of FileParity objects, with
 * FileParity() given as the element factory.
 */
package li.netcat.proqr.shared.deliver

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.ObjectListF
import li.netcat.catbase.dto.StringF

class PrepareDeliveryQuery : DataTransferObject() {
    var uploadId: String by StringF("uploadId")
    var parities: List<FileParity> by ObjectListF("parities", { FileParity() })
}
