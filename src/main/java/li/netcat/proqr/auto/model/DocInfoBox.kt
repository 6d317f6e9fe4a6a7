/*
 * Editable info box settings of a DocElement: position, size, stroke with optional dash, optional
 * fill and optional per-corner radii, all kept as strings or flags with defaults. Only the two
 * position setters call updateDescription on the owning element.
 */
package li.netcat.proqr.auto.model

class DocInfoBox(val docElement: DocElement) {
    var horizontal: String = "20"
        set(value) {
            field = value
            docElement.updateDescription()
        }
    var vertical: String = "20"
        set(value) {
            field = value
            docElement.updateDescription()
        }

    var width = "60"
    var height = "30"

    var doStroke = true
    var strokeWidth = "0.2"
    var strokeColor = "#000000"
    var doDash = false
    /**
     * Dash lengths as one semicolon-separated string, here 2.5 then 1.5.
     */
    var dashPattern = "2.5;1.5"
    var dashPhase = "0.0"

    var doFill = false
    var fillColor = "#eeeeee"

    var doCorners = false
    var rTopLeft = "3.0"
    var rTopRight = "3.0"
    var rBottomLeft = "3.0"
    var rBottomRight = "3.0"
}
