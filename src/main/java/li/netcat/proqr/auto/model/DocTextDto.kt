/*
 * Describes one text element of a document: its content, position, size, font and alignment. Each
 * property is held by a catbase field delegate under a short key.
 */
package li.netcat.proqr.auto.model

import li.netcat.catbase.dto.BooleanF
import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.StringF

@Suppress("unused")
class DocTextDto : DataTransferObject()
{
    var text by StringF("t")
    var horizontal by StringF("x")
    var vertical by StringF("y")
    var width by StringF("w")
    var height by StringF("h")
    /**
     * The two values named in the trailing comment are kept below as FONT_TYPE_STANDARD and
     * FONT_TYPE_CUSTOM.
     */
    var fontType by StringF("ft") // standard/custom
    var isBold by BooleanF("ib")
    var isItalic by BooleanF("ii")
    var fontName by StringF("fn")
    var fontSize by StringF("fs")
    var fontColor by StringF("fc")
    var hAlign by StringF("ha")
    var vAlign by StringF("va")
    var lineSpace by StringF("ls")
    companion object
    {
        const val FONT_TYPE_STANDARD = "standard"
        const val FONT_TYPE_CUSTOM = "custom"
    }
}
