package li.netcat.catdoc.backend

import li.netcat.catbase.PT_PER_MM

// Defaults to A4 (210 x 297 mm) converted to points
data class PageCreationProperties(
    var width: Float = 210 * PT_PER_MM,
    var height: Float = 297 * PT_PER_MM,
    var dpi: Float = 300F,
    var isMonochrome: Boolean = false
)
