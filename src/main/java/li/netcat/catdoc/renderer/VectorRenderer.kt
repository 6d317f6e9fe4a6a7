package li.netcat.catdoc.renderer

import li.netcat.catdoc.backend.CatColor
import li.netcat.catdoc.backend.CatStream
import kotlin.math.cos
import kotlin.math.sin

/**
 * An interface of vector drawing instructions which can be drawn at a fixed point.
 */
abstract class VectorRenderer {
    /** Rotation cosine. */
    private var rotA = 1f
    /** Rotation sine. */
    private var rotB = 0f

    /** Fill color */
    var fillColor: CatColor = CatColor.BLACK

    /**
     * The values are used as given, so they should be a matching cosine and sine.
     */
    fun setRotation(rotA: Float, rotB: Float) {
        this.rotA = rotA
        this.rotB = rotB
    }

    /**
     * The angle is in radians.
     */
    fun setRotation(angle: Float) {
        rotA = cos(angle)
        rotB = sin(angle)
    }

    /**
     * Render this vector picture at the position [x, y]. Scale it by width, and use
     * whatever height the vector instructions are originally created with.
     */
    fun renderByWidth(stream: CatStream, x: Float, y: Float, width: Float) {
        // -1f leaves the height to follow the drawing's own proportions.
        var canvas = CatVectorCanvas(stream, x, y, width, -1f)
        // The rotation is copied onto each new canvas, so setRotation affects only later renders.
        canvas.setRotation(rotA, rotB)
        render(canvas)
    }

    fun renderByHeight(stream: CatStream, x: Float, y: Float, height: Float) {
        var canvas = CatVectorCanvas(stream, x, y, -1f, height)
        canvas.setRotation(rotA, rotB)
        render(canvas)
    }

    // Implemented by subclasses to draw onto the canvas
    protected abstract fun render(canvas: CatVectorCanvas)
}
