/*
 * Image dimensions; ratio is width over height, or 1 when height isn't positive.
 */
package li.netcat.catdoc.backend

interface CatImage {

    val width: Float
    val height: Float

    val ratio: Float
        get() = if (height > 0) width / height else 1f

}
