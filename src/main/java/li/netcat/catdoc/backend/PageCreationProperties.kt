package li.netcat.catdoc.backend

// Defaults to A4 (210 x 297 mm) converted to points
data class PageCreationProperties(
    var width: Float = 210 * 2.8346457F,
    var height: Float = 297 * 2.8346457F,
    var dpi: Float = 300F,
    var isMonochrome: Boolean = false
)
