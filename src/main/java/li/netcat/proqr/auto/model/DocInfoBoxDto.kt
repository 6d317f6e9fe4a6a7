/*
 * Describes a box as a data transfer object: its position, its size, an optional stroke and fill,
 * and optional per-corner radii, with all numbers held as strings.
 */
package li.netcat.proqr.auto.model

import li.netcat.catbase.dto.BooleanF
import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.ObjectF
import li.netcat.catbase.dto.StringF

class DocInfoBoxDto : DataTransferObject() {
    /**
     * Each property is delegated to a field object built with a short string key.
     */
    var horizontal: String by StringF("x")
    var vertical: String by StringF("y")
    var width: String by StringF("w")
    var height: String by StringF("h")
    var doStroke: Boolean by BooleanF("ds")
    /**
     * The lambda builds a fresh DocStrokeDto for this field.
     */
    var stroke: DocStrokeDto by ObjectF("st") { DocStrokeDto() }
    var doFill: Boolean by BooleanF("df")
    var fill: DocFillDto by ObjectF("fl") { DocFillDto() }
    var doCorners: Boolean by BooleanF("cd")
    var rTopLeft: String by StringF("rtl")
    var rTopRight: String by StringF("rtr")
    var rBottomLeft: String by StringF("rbl")
    var rBottomRight: String by StringF("rbm")
}
