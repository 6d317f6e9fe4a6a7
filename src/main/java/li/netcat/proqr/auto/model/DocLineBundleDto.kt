/*
 * Transfer form of a line bundle: a list of DocLineDto segments plus one DocStrokeDto.
 */
package li.netcat.proqr.auto.model

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.ObjectF
import li.netcat.catbase.dto.ObjectListF

class DocLineBundleDto : DataTransferObject() {
    var lines: List<DocLineDto> by ObjectListF("lines") { DocLineDto() }
    var stroke: DocStrokeDto by ObjectF("st") { DocStrokeDto() }
}
