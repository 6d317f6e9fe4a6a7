/*
 * Holds the editable position, size, font, color and alignment settings of a document element's
 * text box, with numbers and alignments kept as strings.
 */
package li.netcat.proqr.auto.model

import li.netcat.catdoc.HorizontalAnchor
import li.netcat.catdoc.VerticalAnchor

class DocText(val docElement: DocElement) {

    var text: String = ""
        set(value) {
            field = value
            docElement.updateDescription()
        }

    var horizontal: String = "20"

    var vertical: String = "100"

    var width: String = "170"

    var height: String = "20"

    //Font
    var fontType: String = "standard"

    var isBold: Boolean = false

    var isItalic: Boolean = false

    var fontName: String = ""

    var fontSize: String = "10.0"

    //Color
    var fontColor: String = "#000000"

    //Alignment
    var hAlign: String = HorizontalAnchor.LEFT.text

    var vAlign: String = VerticalAnchor.TOP.text

    var lineSpace: String = "1.0"
}
