package li.netcat.proqr.auto.model.legacy

import li.netcat.catbase.dto.BooleanF
import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.StringF

/**
 * The old format of a text description. Converted to [li.netcat.proqr.auto.model.DocTextDto]
 * in [LegacyTextListDto.toDocList].
 */
@Suppress("unused")
class LegacyTextDto : DataTransferObject()
{
    /**
     * These keys are the full property names. Height, font type, colour, alignment and line
     * spacing have no fields here.
     */
    var text by StringF("text")
    var horizontal by StringF("horizontal")
    var vertical by StringF("vertical")
    var width by StringF("width")
    var isBold by BooleanF("isBold")
    var isItalic by BooleanF("isItalic")
    var fontSize by StringF("fontSize")
}
