/*
 * Transfer form of DocRoundedPoint, with x, y and radius as string fields keyed x, y and r.
 */
package li.netcat.proqr.auto.model

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.StringF

class DocRoundedPointDto : DataTransferObject() {
    var x: String by StringF("x")
    var y: String by StringF("y")
    var radius: String by StringF("r")
}
