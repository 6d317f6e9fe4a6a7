/*
 * Maps a shape's settings onto short field keys. Stroke and fill are nested objects, and points
 * become a list of point objects.
 */
package li.netcat.proqr.auto.model

import li.netcat.catbase.dto.BooleanF
import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.ObjectF
import li.netcat.catbase.dto.ObjectListF

class DocShapeDto : DataTransferObject() {
    var doStroke by BooleanF("ds")
    var stroke by ObjectF("st") { DocStrokeDto() }
    var doFill by BooleanF("df")
    var fill by ObjectF("fl") { DocFillDto() }

    var points by ObjectListF("points") { DocRoundedPointDto() }
}
