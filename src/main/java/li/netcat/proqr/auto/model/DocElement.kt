/*
 * Holds one document element whose kind is chosen by the string `type`, and keeps a sub-object for
 * each possible kind (text, info box, image, line bundle, shape), though only the one that matches
 * `type` is described or stored. Setting `type` refreshes two JavaFX string properties: a short
 * description and a localized type label. List listeners on the shape's points and the bundle's
 * lines also refresh the description. loadFromDto and storeToDto convert to and from
 * DocElementDto, and clone chains the two, so a copy holds only the active kind's data.
 */
package li.netcat.proqr.auto.model

import javafx.beans.property.SimpleStringProperty
import javafx.collections.ListChangeListener
import li.netcat.catbase.formatMsg
import li.netcat.proqr.util.I18n

/**
 * autoSettings is not read by this class except in clone, which hands the same reference to the
 * copy.
 */
class DocElement(
        var autoSettings: AutoSettings
) {
    /**
     * Type of the element. Valid values: "text"|"closedLine"|"image"|"infoBox"|"lineBundle"
     * */
    var type: String = "text"
        set(value) {
            // The field is assigned before the two updates because both of them read `type`. The
            // updates run even when the new value equals the old one.
            field = value
            updateDescription()
            updateDocElementType()
        }

    /** Text element description */
    var docText = DocText(this)
    /** Info Box element description */
    var docInfoBox = DocInfoBox(this)
    /** Image element description */
    var docImage = DocImage(this)
    /** Line Bundle element description */
    var docLineBundle = DocLineBundle(this)
    /** Shape element description */
    var docShape = DocShape(this)

    /** Position along Z axis */
    var zetLayer = "0.0"

    /** Maximum allowed length for text description */
    val maxTextLen = 50

    /** A human readable description of the element */
    val description = SimpleStringProperty()

    /** A human readable string for element type */
    val docElementType = SimpleStringProperty()

    /**
     * Maps `type` to a message key and stores the localized string in docElementType. Any value
     * not in the list, including wrong case such as "Text", gets "wrd_unknown".
     */
    private fun updateDocElementType() {
        val msgKey = when (type) {
            "infoBox" -> "wrd_info_box"
            "text" -> "wrd_text"
            "closedLine" -> "wrd_shape"
            "lineBundle" -> "wrd_lines"
            "image" -> "wrd_image"
            else -> "wrd_unknown"
        }
        docElementType.value = I18n.getString(msgKey)
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block must
     * stay below the sub-object and property declarations it uses.
     */
    init {
        // keep the description in sync with the shape's points and the bundle's lines
        docShape.points.addListener(ListChangeListener<DocRoundedPoint> { updateDescription() })
        // The listeners are attached to the current docShape and docLineBundle instances only.
        // loadFromDto keeps these two instances and edits them in place so that the listeners stay
        // attached.
        docLineBundle.lines.addListener(ListChangeListener { updateDescription() })
        // With the default type "text", this first call describes the empty initial DocText.
        updateDescription()
        updateDocElementType()
    }

    /**
     * Recomputes `description` from the sub-object that matches `type`. It is called by the type
     * setter, by the list listeners, and from init.
     */
    fun updateDescription() {
        when (type) {
            "infoBox" -> {
                description.value = I18n.getString("wrd_at_position").formatMsg(
                        docInfoBox.horizontal, docInfoBox.vertical)
            }
            "text" -> {
                // Trimming and truncation happen before newlines are replaced, so a newline counts
                // toward maxTextLen. A 60-character text becomes its first 50 characters plus
                // "...", which is 53 in all.
                var txt = docText.text.trim()
                if (txt.length > maxTextLen)
                    txt = txt.substring(0, maxTextLen) + "..."
                // The replace runs once, left to right. "a\n\nb" becomes "a  b" and then "a b".
                // Three spaces in a row still leave two.
                txt = txt.replace('\n', ' ').replace("  ", " ")
                description.value = txt
            }
            "closedLine" -> {
                // The message is formatted with the number of points in the shape.
                description.value = I18n.getString("wrd_shape_from_n_lines").formatMsg(docShape.points.size)
            }
            "lineBundle" -> {
                val n = docLineBundle.lines.size
                // The count chooses the message: 0 and 1 each have their own key, and 2 or more
                // use the count in the text.
                description.value = when (n) {
                    0 -> I18n.getString("wrd_no_lines")
                    1 -> I18n.getString("wrd_one_line")
                    else -> I18n.getString("wrd_n_lines").formatMsg(n)
                }
            }

            "image" -> description.value = docImage.filePath

            else -> description.value = "?"
        }
    }


    /**
     * Copies by a round trip through a DTO. The new element runs its own init first, then loads
     * only the active kind's data, so its other sub-objects keep their defaults.
     */
    fun clone(): DocElement {
        return DocElement(autoSettings)
                .apply { loadFromDto(this@DocElement.storeToDto()) }
    }


    /**
     * Only the first non-null sub-DTO, checked in the order info box, text, image, line bundle,
     * shape, is loaded. If all are null, only zetLayer may change and `type` stays as it is.
     */
    fun loadFromDto(dto : DocElementDto) {
        val infoBoxDto: DocInfoBoxDto? = dto.docInfoBox
        val textDto: DocTextDto? = dto.docText
        val imageDto: DocImageDto? = dto.docImage
        val lineBundleDto: DocLineBundleDto? = dto.docLineBundle
        val shapeDto: DocShapeDto? = dto.docShape


        // An empty zetLayer in the DTO keeps the current value, which is "0.0" on a fresh element.
        zetLayer = fallback(dto.zetLayer, zetLayer)

        if (infoBoxDto != null) {
            // The info box and text branches build new objects and replace the field, while the
            // line bundle and shape branches edit the existing objects.
            val newEl = DocInfoBox(this)
            newEl.horizontal = infoBoxDto.horizontal
            newEl.vertical = infoBoxDto.vertical

            newEl.width = infoBoxDto.width
            newEl.height = infoBoxDto.height
            newEl.doStroke = infoBoxDto.doStroke
            // The stroke and fill values come from nested DTO objects, not from fields on the info
            // box DTO itself.
            val strokeDto: DocStrokeDto = infoBoxDto.stroke
            newEl.strokeWidth = strokeDto.strokeWidth
            newEl.strokeColor = strokeDto.strokeColor
            newEl.doDash = strokeDto.doDash
            newEl.dashPattern = strokeDto.dashPattern
            newEl.dashPhase = strokeDto.dashPhase
            newEl.doFill = infoBoxDto.doFill
            newEl.fillColor = infoBoxDto.fill.fillColor
            newEl.doCorners = infoBoxDto.doCorners
            newEl.rTopLeft = infoBoxDto.rTopLeft
            newEl.rTopRight = infoBoxDto.rTopRight
            newEl.rBottomLeft = infoBoxDto.rBottomLeft
            newEl.rBottomRight = infoBoxDto.rBottomRight
            this.docInfoBox = newEl
            // `type` is set last in each branch because its setter refreshes the description from
            // the data that was just loaded.
            this.type = "infoBox"
        } else if (textDto != null) {
            val docText = DocText(this)
            docText.horizontal = textDto.horizontal
            docText.vertical = textDto.vertical
            docText.width = textDto.width
            // These String fields use fallback, so an empty value in the DTO keeps the default
            // from the fresh DocText. All other fields are copied as they are, even when empty.
            docText.height = fallback(textDto.height, docText.height)
            docText.text = textDto.text
            docText.fontType = fallback(textDto.fontType, docText.fontType)
            docText.isBold = textDto.isBold
            docText.isItalic = textDto.isItalic
            docText.fontName = textDto.fontName
            docText.fontSize = textDto.fontSize
            docText.fontColor = fallback(textDto.fontColor, docText.fontColor)
            docText.hAlign = fallback(textDto.hAlign, docText.hAlign)
            docText.vAlign = fallback(textDto.vAlign, docText.vAlign)
            docText.lineSpace = fallback(textDto.lineSpace, docText.lineSpace)

            this.docText = docText
            this.type = "text"
        } else if (imageDto != null) {
            val docImage = DocImage(this)
            docImage.filePath = imageDto.filePath
            docImage.horizontal = imageDto.horizontal
            docImage.vertical = imageDto.vertical
            docImage.width = imageDto.width
            docImage.height = imageDto.height
            docImage.sizeStrategy = imageDto.sizeStrategy

            this.docImage = docImage
            this.type = "image"
        } else if (lineBundleDto != null) {
            val docLineBundle = this.docLineBundle
            val stroke: DocStrokeDto = lineBundleDto.stroke
            docLineBundle.strokeWidth = stroke.strokeWidth
            docLineBundle.strokeColor = stroke.strokeColor
            docLineBundle.doDash = stroke.doDash
            docLineBundle.dashPattern = stroke.dashPattern
            docLineBundle.dashPhase = stroke.dashPhase
            val docLines = docLineBundle.lines
            docLines.clear()
            // The list is refilled with new DocLine objects, so the model and the DTO do not share
            // line instances.
            lineBundleDto.lines.forEach { docLines.add(createDocLine(it )) }
            this.type = "lineBundle"
        } else if (shapeDto != null) {
            val docShape = this.docShape
            val stroke: DocStrokeDto = shapeDto.stroke
            docShape.doStroke = shapeDto.doStroke
            docShape.strokeWidth = stroke.strokeWidth
            docShape.strokeColor = stroke.strokeColor
            docShape.doDash = stroke.doDash
            docShape.dashPattern = stroke.dashPattern
            docShape.dashPhase = stroke.dashPhase
            val docPoints = docShape.points
            docPoints.clear()
            // Each point is copied into a new DocRoundedPoint. Every add fires the description
            // listener.
            shapeDto.points.forEach { docPoints.add(createDocRoundedPoint(it)) }
            docShape.doFill = shapeDto.doFill
            docShape.fillColor = shapeDto.fill.fillColor
            this.type = "closedLine"
        }
    }

    // use when fallback is allowed
    private fun fallback(key: String, value: String): String {
        // Returns `value` only when `key` is empty. For example, fallback("", "0.0") gives "0.0",
        // and fallback("2.0", "0.0") gives "2.0". A key made of blanks counts as non-empty.
        return if (key.isEmpty()) {
            value
        } else {
            key
        }
    }

    /**
     * Fills only the sub-DTO that matches `type`, and leaves the others as DocElementDto's
     * defaults. An unknown type stores only zetLayer.
     */
    fun storeToDto() : DocElementDto {
        val dto = DocElementDto()

        dto.zetLayer = zetLayer

        if (type == "infoBox") {
            val docBox = this.docInfoBox
            val infoBoxDto = DocInfoBoxDto()
            infoBoxDto.horizontal = docBox.horizontal
            infoBoxDto.vertical = docBox.vertical
            infoBoxDto.width = docBox.width
            infoBoxDto.height = docBox.height
            infoBoxDto.doStroke = docBox.doStroke
            val strokeDto: DocStrokeDto = infoBoxDto.stroke
            strokeDto.strokeWidth = docBox.strokeWidth
            strokeDto.strokeColor = docBox.strokeColor
            strokeDto.doDash = docBox.doDash
            strokeDto.dashPattern = docBox.dashPattern
            strokeDto.dashPhase = docBox.dashPhase
            infoBoxDto.doFill = docBox.doFill
            infoBoxDto.fill.fillColor = docBox.fillColor
            infoBoxDto.doCorners = docBox.doCorners
            infoBoxDto.rTopLeft = docBox.rTopLeft
            infoBoxDto.rTopRight = docBox.rTopRight
            infoBoxDto.rBottomLeft = docBox.rBottomLeft
            infoBoxDto.rBottomRight = docBox.rBottomRight
            dto.docInfoBox = infoBoxDto
        } else if (type == "text") {
            val docText = this.docText
            val textDto = DocTextDto()
            textDto.horizontal = docText.horizontal
            textDto.vertical = docText.vertical
            textDto.width = docText.width
            textDto.height = docText.height
            textDto.text = docText.text
            textDto.fontType = docText.fontType
            textDto.isBold = docText.isBold
            textDto.isItalic = docText.isItalic
            textDto.fontName = docText.fontName
            textDto.fontSize = docText.fontSize
            textDto.fontColor = docText.fontColor

            textDto.hAlign = docText.hAlign
            textDto.vAlign = docText.vAlign
            textDto.lineSpace = docText.lineSpace
            dto.docText = textDto
        } else if (type == "image") {
            val docImg = this.docImage
            val imageDto = DocImageDto()
            imageDto.filePath = docImg.filePath
            imageDto.horizontal = docImg.horizontal
            imageDto.vertical = docImg.vertical
            imageDto.width = docImg.width
            imageDto.height = docImg.height
            imageDto.sizeStrategy = docImg.sizeStrategy

            dto.docImage = imageDto
        } else if (type == "lineBundle") {
            val docLineBundle = this.docLineBundle
            val lineBundleDto = DocLineBundleDto()
            val stroke: DocStrokeDto =
                    lineBundleDto.stroke
            stroke.strokeWidth = docLineBundle.strokeWidth
            stroke.strokeColor = docLineBundle.strokeColor
            stroke.doDash = docLineBundle.doDash
            stroke.dashPattern = docLineBundle.dashPattern
            stroke.dashPhase = docLineBundle.dashPhase
            // A fresh list of copied DTOs is built and assigned, so later changes to the model's
            // lines do not reach the DTO.
            val lineDtos: MutableList<DocLineDto> = mutableListOf()
            docLineBundle.lines.forEach { lineDtos.add(createDocLineDto(it)) }
            lineBundleDto.lines = lineDtos
            dto.docLineBundle = lineBundleDto
        } else if (type == "closedLine") {
            val docShape = this.docShape
            val shapeDto = DocShapeDto()
            val stroke: DocStrokeDto =
                    shapeDto.stroke
            shapeDto.doStroke = docShape.doStroke
            stroke.strokeWidth = docShape.strokeWidth
            stroke.strokeColor = docShape.strokeColor
            stroke.doDash = docShape.doDash
            stroke.dashPattern = docShape.dashPattern
            stroke.dashPhase = docShape.dashPhase
            val pointDtos: MutableList<DocRoundedPointDto> = mutableListOf()
            docShape.points.forEach {pointDtos.add(createDocRoundedPointDto(it)) }
            shapeDto.points = pointDtos
            shapeDto.doFill = docShape.doFill
            shapeDto.fill.fillColor = docShape.fillColor
            dto.docShape = shapeDto
        }

        return dto
    }

    /**
     * Copies the four endpoint coordinates into a new DocLine.
     */
    private fun createDocLine(srcLine: DocLineDto): DocLine {
        return DocLine()
                .apply {
                    fromX = srcLine.fromX
                    fromY = srcLine.fromY
                    toX = srcLine.toX
                    toY = srcLine.toY
                }
    }

    /**
     * This mirrors createDocLine in the other direction, from model to DTO.
     */
    private fun createDocLineDto(srcLine: DocLine): DocLineDto {
      return  DocLineDto()
                .apply {
                    fromX = srcLine.fromX
                    fromY = srcLine.fromY
                    toX = srcLine.toX
                    toY = srcLine.toY
                }
    }

    /**
     * Copies the position and the corner radius into a new model point.
     */
    private fun createDocRoundedPoint(srcPoint: DocRoundedPointDto): DocRoundedPoint {
        return DocRoundedPoint()
                .apply {
                    x = srcPoint.x
                    y = srcPoint.y
                    radius = srcPoint.radius
                }
    }

    /**
     * This mirrors createDocRoundedPoint in the other direction, and storeToDto uses it for each
     * point of a closedLine shape.
     */
    private fun createDocRoundedPointDto(srcPoint: DocRoundedPoint): DocRoundedPointDto {
        return DocRoundedPointDto()
                .apply {
                    x = srcPoint.x
                    y = srcPoint.y
                    radius = srcPoint.radius
                }
    }
}
