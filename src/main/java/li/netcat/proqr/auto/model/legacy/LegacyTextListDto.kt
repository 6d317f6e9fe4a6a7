/*
 * Converts the old format's "text" array, read as LegacyTextDto entries, into a DocElementListDto
 * that wraps each text in its own DocElementDto.
 */
package li.netcat.proqr.auto.model.legacy

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.ObjectListF
import li.netcat.proqr.auto.model.DocElementDto
import li.netcat.proqr.auto.model.DocElementListDto
import li.netcat.proqr.auto.model.DocTextDto

/**
 * Holder of the `text` array of the old format.
 */
@Suppress("unused")
class LegacyTextListDto : DataTransferObject()
{
    var texts by ObjectListF("text", ::LegacyTextDto)

    /**
     * Keeps the legacy order, with one element per text.
     */
    fun toDocList(): DocElementListDto
    {
        val docElements = DocElementListDto()
        docElements.elements = texts.map()
        {
            val docText = DocTextDto()
            docText.text = it.text
            docText.horizontal = it.horizontal
            docText.vertical = it.vertical
            // Height, font type, font name, colour, alignment and line spacing are not assigned
            // here.
            docText.width = it.width
            docText.isBold = it.isBold
            docText.isItalic = it.isItalic
            docText.fontSize = it.fontSize
            val docElementDto = DocElementDto()
            docElementDto.docText = docText
            return@map docElementDto
        }
        return docElements
    }
}
