/*
 * Carries a shape's stroke settings under short keys, keeping width, color, dash pattern and phase
 * as strings.
 */
package li.netcat.proqr.auto.model

import li.netcat.catbase.dto.BooleanF
import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.StringF

class DocStrokeDto : DataTransferObject() {
    var strokeWidth by StringF("sw")
    var strokeColor by StringF("sc")
    var doDash by BooleanF("dd")
    var dashPattern by StringF("dp")
    var dashPhase by StringF("dh")
}
