/*
 * Wraps a list of element DTOs under the key "elements", with a DocElementDto factory for its
 * items.
 */
package li.netcat.proqr.auto.model

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.ObjectListF

class DocElementListDto : DataTransferObject() {
    var elements: List<DocElementDto> by ObjectListF("elements") { DocElementDto() }
}
