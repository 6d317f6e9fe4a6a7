package li.netcat.proqr.auto.model

import javafx.beans.property.SimpleStringProperty
import javafx.collections.ListChangeListener
import li.netcat.catbase.formatMsg
import li.netcat.proqr.util.I18n

class DocElement(
        var autoSettings: AutoSettings
) {
    /**
     * Type of the element. Valid values: "text"|"closedLine"|"image"|"infoBox"|"lineBundle"
     * */
    var type: String = "text"
        set(value) {
            // The field must hold the new value before the two updates run, because both read
            // type. The setter runs on every assignment, even when the value is unchanged, so
            // assigning type also refreshes the description.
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

    private fun updateDocElementType() {
        val msgKey = when (type) {
            "infoBox" -> "wrd_info_box"
            "text" -> "wrd_text"
            "closedLine" -> "wrd_shape"
            "lineBundle" -> "wrd_lines"
            "image" -> "wrd_image"
            else -> "wrd_unknown"
        }
        // Any type outside the five listed values shows the wrd_unknown label.
        docElementType.value = I18n.getString(msgKey)
    }

    /**
     * The default type is "text", so the first description comes from docText's text.
     */
    init {
        // keep the description in sync with the shape's points and the bundle's lines
        docShape.points.addListener(ListChangeListener<DocRoundedPoint> { updateDescription() })
        docLineBundle.lines.addListener(ListChangeListener { updateDescription() })
        // The listeners run on every list change, whatever the current type.
        updateDescription()
        updateDocElementType()
    }

    fun updateDescription() {
        when (type) {
            "infoBox" -> {
                description.value = I18n.getString("wrd_at_position").formatMsg(
                        docInfoBox.horizontal, docInfoBox.vertical)
            }
            "text" -> {
                var txt = docText.text.trim()
                // Truncation happens before newlines are replaced, so newlines count toward the
                // 50. For example, 60 characters become the first 50 plus "...", which is 53 in
                // total.
                if (txt.length > maxTextLen)
                    txt = txt.substring(0, maxTextLen) + "..."
                // This is a single pass, so each pair of spaces becomes one. Four spaces end up as
                // two.
                txt = txt.replace('\n', ' ').replace("  ", " ")
                description.value = txt
            }
            "closedLine" -> {
                description.value = I18n.getString("wrd_shape_from_n_lines").formatMsg(docShape.points.size)
            }
            "lineBundle" -> {
                val n = docLineBundle.lines.size
                // 0 and 1 get their own messages; only 2 or more use the n-lines format.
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
     * The copy is made by a round trip through the DTO, so only the section for the current type
     * is carried over. The copy shares the same autoSettings instance.
     */
    fun clone(): DocElement {
        return DocElement(autoSettings)
                .apply { loadFromDto(this@DocElement.storeToDto()) }
    }


    /**
     * Only the first non-null section is used, checked in the order infoBox, text, image,
     * lineBundle, shape. If all are null, only zetLayer is applied and type keeps its value.
     */
    fun loadFromDto(dto : DocElementDto) {
        val belInfoBox: DocInfoBoxDto? = dto.docInfoBox
        val belText: DocTextDto? = dto.docText
        val belImage: DocImageDto? = dto.docImage
        val belLineBundle: DocLineBundleDto? = dto.docLineBundle
        val belShape: DocShapeDto? = dto.docShape


        // An empty zetLayer in the DTO keeps the current layer.
        zetLayer = fallback(dto.zetLayer, zetLayer)

        if (belInfoBox != null) {
            val newEl = DocInfoBox(this)
            newEl.horizontal = belInfoBox.horizontal
            newEl.vertical = belInfoBox.vertical

            newEl.width = belInfoBox.width
            newEl.height = belInfoBox.height
            newEl.doStroke = belInfoBox.doStroke
            val belStroke: DocStrokeDto = belInfoBox.stroke
            newEl.strokeWidth = belStroke.strokeWidth
            newEl.strokeColor = belStroke.strokeColor
            newEl.doDash = belStroke.doDash
            newEl.dashPattern = belStroke.dashPattern
            newEl.dashPhase = belStroke.dashPhase
            newEl.doFill = belInfoBox.doFill
            newEl.fillColor = belInfoBox.fill.fillColor
            newEl.doCorners = belInfoBox.doCorners
            newEl.rTopLeft = belInfoBox.rTopLeft
            newEl.rTopRight = belInfoBox.rTopRight
            newEl.rBottomLeft = belInfoBox.rBottomLeft
            newEl.rBottomRight = belInfoBox.rBottomRight
            // The new box is installed before type is assigned, so the description triggered by
            // the type setter reads the new box.
            this.docInfoBox = newEl
            this.type = "infoBox"
        } else if (belText != null) {
            val docText = DocText(this)
            docText.horizontal = belText.horizontal
            docText.vertical = belText.vertical
            docText.width = belText.width
            // Only the fields wrapped in fallback keep their defaults when the DTO value is empty.
            // The other fields are copied as is.
            docText.height = fallback(belText.height, docText.height)
            docText.text = belText.text
            docText.fontType = fallback(belText.fontType, docText.fontType)
            docText.isBold = belText.isBold
            docText.isItalic = belText.isItalic
            docText.fontName = belText.fontName
            docText.fontSize = belText.fontSize
            docText.fontColor = fallback(belText.fontColor, docText.fontColor)
            docText.hAlign = fallback(belText.hAlign, docText.hAlign)
            docText.vAlign = fallback(belText.vAlign, docText.vAlign)
            docText.lineSpace = fallback(belText.lineSpace, docText.lineSpace)

            this.docText = docText
            this.type = "text"
        } else if (belImage != null) {
            val docImage = DocImage(this)
            docImage.filePath = belImage.filePath
            docImage.horizontal = belImage.horizontal
            docImage.vertical = belImage.vertical
            docImage.width = belImage.width
            docImage.height = belImage.height
            docImage.sizeStrategy = belImage.sizeStrategy

            this.docImage = docImage
            this.type = "image"
        } else if (belLineBundle != null) {
            // The existing bundle is reused instead of replaced, so the listener from init keeps
            // firing. Each clear and add recomputes the description, and the type assignment below
            // recomputes it once more for the final type.
            val docLineBundle = this.docLineBundle
            val stroke: DocStrokeDto = belLineBundle.stroke
            docLineBundle.strokeWidth = stroke.strokeWidth
            docLineBundle.strokeColor = stroke.strokeColor
            docLineBundle.doDash = stroke.doDash
            docLineBundle.dashPattern = stroke.dashPattern
            docLineBundle.dashPhase = stroke.dashPhase
            val docLines = docLineBundle.lines
            docLines.clear()
            belLineBundle.lines.forEach { docLines.add(createDocLine(it )) }
            this.type = "lineBundle"
        } else if (belShape != null) {
            val docShape = this.docShape
            val stroke: DocStrokeDto = belShape.stroke
            docShape.doStroke = belShape.doStroke
            docShape.strokeWidth = stroke.strokeWidth
            docShape.strokeColor = stroke.strokeColor
            docShape.doDash = stroke.doDash
            docShape.dashPattern = stroke.dashPattern
            docShape.dashPhase = stroke.dashPhase
            val docPoints = docShape.points
            docPoints.clear()
            // Points are loaded in order, and the closed shape is drawn from that order.
            belShape.points.forEach { docPoints.add(createDocRoundedPoint(it)) }
            docShape.doFill = belShape.doFill
            docShape.fillColor = belShape.fill.fillColor
            this.type = "closedLine"
        }
    }

    // use when fallback is allowed
    private fun fallback(key: String, value: String): String {
        // Only an empty string falls back. A blank string such as " " is kept.
        return if (key.isEmpty()) {
            value
        } else {
            key
        }
    }

    /**
     * Only the section matching the current type is filled, so the other sub-elements are not
     * saved. An unrecognised type yields a DTO holding only zetLayer.
     */
    fun storeToDto() : DocElementDto {
        val belEl = DocElementDto()

        belEl.zetLayer = zetLayer

        if (type == "infoBox") {
            val docBox = this.docInfoBox
            val belBox = DocInfoBoxDto()
            belBox.horizontal = docBox.horizontal
            belBox.vertical = docBox.vertical
            belBox.width = docBox.width
            belBox.height = docBox.height
            belBox.doStroke = docBox.doStroke
            // Values are written into the stroke object the DTO already holds; that object is
            // never reassigned.
            val belStroke: DocStrokeDto = belBox.stroke
            belStroke.strokeWidth = docBox.strokeWidth
            belStroke.strokeColor = docBox.strokeColor
            belStroke.doDash = docBox.doDash
            belStroke.dashPattern = docBox.dashPattern
            belStroke.dashPhase = docBox.dashPhase
            belBox.doFill = docBox.doFill
            belBox.fill.fillColor = docBox.fillColor
            belBox.doCorners = docBox.doCorners
            belBox.rTopLeft = docBox.rTopLeft
            belBox.rTopRight = docBox.rTopRight
            belBox.rBottomLeft = docBox.rBottomLeft
            belBox.rBottomRight = docBox.rBottomRight
            belEl.docInfoBox = belBox
        } else if (type == "text") {
            val docText = this.docText
            val belText = DocTextDto()
            belText.horizontal = docText.horizontal
            belText.vertical = docText.vertical
            belText.width = docText.width
            belText.height = docText.height
            belText.text = docText.text
            belText.fontType = docText.fontType
            belText.isBold = docText.isBold
            belText.isItalic = docText.isItalic
            belText.fontName = docText.fontName
            belText.fontSize = docText.fontSize
            belText.fontColor = docText.fontColor

            belText.hAlign = docText.hAlign
            belText.vAlign = docText.vAlign
            belText.lineSpace = docText.lineSpace
            belEl.docText = belText
        } else if (type == "image") {
            val docImg = this.docImage
            val belImg = DocImageDto()
            belImg.filePath = docImg.filePath
            belImg.horizontal = docImg.horizontal
            belImg.vertical = docImg.vertical
            belImg.width = docImg.width
            belImg.height = docImg.height
            belImg.sizeStrategy = docImg.sizeStrategy

            belEl.docImage = belImg
        } else if (type == "lineBundle") {
            val docEl = this.docLineBundle
            val newEl = DocLineBundleDto()
            val stroke: DocStrokeDto =
                    newEl.stroke
            stroke.strokeWidth = docEl.strokeWidth
            stroke.strokeColor = docEl.strokeColor
            stroke.doDash = docEl.doDash
            stroke.dashPattern = docEl.dashPattern
            stroke.dashPhase = docEl.dashPhase
            // A fresh list is built so the DTO does not hold the element's observable list.
            val belLines: MutableList<DocLineDto> = mutableListOf()
            docEl.lines.forEach { belLines.add(createDocLineDto(it)) }
            newEl.lines = belLines
            belEl.docLineBundle = newEl
        } else if (type == "closedLine") {
            val docShape = this.docShape
            val newEl = DocShapeDto()
            val stroke: DocStrokeDto =
                    newEl.stroke
            newEl.doStroke = docShape.doStroke
            stroke.strokeWidth = docShape.strokeWidth
            stroke.strokeColor = docShape.strokeColor
            stroke.doDash = docShape.doDash
            stroke.dashPattern = docShape.dashPattern
            stroke.dashPhase = docShape.dashPhase
            val belPoints: MutableList<DocRoundedPointDto> = mutableListOf()
            docShape.points.forEach {belPoints.add(createDocRoundedPointDto(it)) }
            newEl.points = belPoints
            newEl.doFill = docShape.doFill
            newEl.fill.fillColor = docShape.fillColor
            belEl.docShape = newEl
        }

        return belEl
    }

    /**
     * Copies only the two endpoints; nothing else of a line is carried over.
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
     * The radius is copied together with the coordinates, so the rounding at each point survives
     * the round trip.
     */
    private fun createDocRoundedPoint(srcPoint: DocRoundedPointDto): DocRoundedPoint {
        return DocRoundedPoint()
                .apply {
                    x = srcPoint.x
                    y = srcPoint.y
                    radius = srcPoint.radius
                }
    }

    private fun createDocRoundedPointDto(srcPoint: DocRoundedPoint): DocRoundedPointDto {
        return DocRoundedPointDto()
                .apply {
                    x = srcPoint.x
                    y = srcPoint.y
                    radius = srcPoint.radius
                }
    }
}
