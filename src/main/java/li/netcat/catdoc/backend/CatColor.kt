/*
 * Holds a color packed into one Int with alpha, red, green and blue bytes from high to low, and
 * reads each channel back by shifting and masking.
 */
package li.netcat.catdoc.backend

/**
 * ARGB color
 */
data class CatColor(val argb: Int) {

    /**
     * For example, red 0x12, green 0x34 and blue 0x56 with the default alpha 0xFF pack to
     * 0xFF123456; masking keeps each value in its byte, but the body's checks still reject
     * anything outside 0..255.
     */
    constructor(
        red: Int,
        green: Int,
        blue: Int,
        alpha: Int = 0xFF
    ) : this(
        ((alpha and 0xFF) shl 24)
                or
                ((red and 0xFF) shl 16)
                or
                ((green and 0xFF) shl 8)
                or
                ((blue and 0xFF) shl 0)
    ) {
        checkRange(alpha, "alpha")
        checkRange(red, "red")
        checkRange(green, "green")
        checkRange(blue, "blue")
    }

    /**
     * Shifts and then masks, so a negative argb (alpha 0x80 or more) still yields 0..255.
     */
    val alpha: Int
        get() = (argb shr 24) and 0xFF

    val red: Int
        get() = (argb shr 16) and 0xFF

    val green: Int
        get() = (argb shr 8) and 0xFF

    val blue: Int
        get() = (argb shr 0) and 0xFF

    /**
     * Red, green and blue as fractions of 255, without alpha, computed once when the object is
     * built.
     */
    val rgbComponents: FloatArray = floatArrayOf(
        red / 255f,
        green / 255f,
        blue / 255f
    )

    private fun checkRange(value: Int, name: String) {
        if (value !in 0..255) throw IllegalArgumentException("Color component $name out of range: $value")
    }

    companion object {
        /**
         * Forces alpha to 0xFF and keeps the low 24 bits of rgb.
         */
        fun opaque(rgb: Int) =
            CatColor(rgb or (0xFF shl 24))

        val BLACK = CatColor(0, 0, 0)
        val DARKGRAY = CatColor(0x40, 0x40, 0x40)
        val GRAY = CatColor(0x80, 0x80, 0x80)
        val LIGHTGRAY = CatColor(0xC0, 0xC0, 0xC0)
        val WHITE = CatColor(0xFF, 0xFF, 0xFF)

        val RED = CatColor(0xFF, 0x00, 0x00)
        val GREEN = CatColor(0x00, 0xFF, 0x00)
        val BLUE = CatColor(0x00, 0x00, 0xFF)

        val CYAN = CatColor(0x00, 0xFF, 0xFF)
        val MAGENTA = CatColor(0xFF, 0x00, 0xFF)
        val YELLOW = CatColor(0xFF, 0xFF, 0x00)

        val PINK = CatColor(0xFF, 0xAF, 0xAF)

        val NETCAT_PRIMARY = CatColor(0, 35, 100)
        val NETCAT_SECONDARY = CatColor(168, 166, 151)

    }

}
