/*
 * Font metrics used to measure text.
 */
package li.netcat.catdoc.backend

interface CatFont {

    val size: Float
    val isItalic: Boolean

    val ascent: Float
    val descent: Float // negative
    val leading: Float
    /**
     * Subtracting the negative descent adds its size: ascent 8, descent -2 and leading 1 give 11.
     */
    val lineHeight: Float
        get() = ascent - descent + leading

    val capHeight: Float

    fun getStringWidth(text: String): Float

}
