/*
 * Draws a fixed vector icon into an 80 by 50 unit canvas as one path made of three closed
 * subpaths. The path is built from hard-coded points and then filled once with the inherited
 * fillColor. The even-odd rule is set before any path is added, so areas covered an odd number of
 * times are filled and areas covered an even number of times stay empty. No coordinate depends on
 * input, so the icon only changes size with the area the canvas is mapped to.
 */
package li.netcat.swissqr.internal.renderer

import li.netcat.catdoc.backend.WindRule
import li.netcat.catdoc.renderer.CatVectorCanvas
import li.netcat.catdoc.renderer.VectorRenderer

class ScissorsRenderer : VectorRenderer() {

    override fun render(canvas: CatVectorCanvas) {
        // All coordinates below are in this 80 by 50 space.
        canvas.initSize(80f, 50f)

        canvas.setWindRule(WindRule.WIND_EVEN_ODD)


        // Filled shape
        canvas.moveTo(35.104168f, 21.382036f)
        // The delta steps are applied from the current point, so editing one segment shifts every
        // later relative point in the same subpath.
        canvas.curveDelta(
            15.222242f,
            -4.79543f,
            34.213993f,
            -16.92916f,
            41.8982f,
            -8.06491f
        )
        canvas.lineDelta(-31.17777f, 11.99901f)
        canvas.lineDelta(30.88271f, 11.60561f)
        canvas.curveDelta(
            -4.9806f,
            8.65218f,
            -25.69007f,
            -2.01043f,
            -41.799847f,
            -7.4748f
        )
        canvas.curveDelta(
            -4.818163f,
            2.06689f,
            -10.340802f,
            3.19448f,
            -15.933118f,
            4.22917f
        )
        canvas.curveDelta(
            3.611416f,
            6.87343f,
            0.867751f,
            13.32368f,
            -6.884681f,
            13.671f
        )
        canvas.curveDelta(
            -12.522319f,
            0.32303f,
            -11.522717f,
            -16.71305f,
            -0.590116f,
            -16.91664f
        )
        canvas.curveDelta(
            12.474085f,
            0.36465f,
            17.249084f,
            -1.06788f,
            17.900171f,
            -5.11434f
        )
        canvas.curveDelta(
            -1.02482f,
            -5.90888f,
            -9.960805f,
            -5.36391f,
            -18.29358f,
            -5.31103f
        )
        // This curve uses absolute coordinates, so it ends at a fixed point whatever the relative
        // steps before it did; the subpath is then closed back to 35.104168, 21.382036.
        canvas.curveTo(
            -0.743108f,
            19.631186f,
            0.753196f,
            3.0902467f,
            11.326663f,
            3.1391666f
        )
        canvas.curveDelta(
            4.369237f,
            -0.1045f,
            12.460347f,
            3.29807f,
            7.546264f,
            13.697889f
        )
        canvas.curveDelta(
            6.045349f,
            1.09998f,
            11.963122f,
            2.26018f,
            16.23124f,
            4.54498f
        )
        canvas.closePath()
        // Second subpath; its absolute curveTo ends exactly on this start point, so the closing
        // segment has zero length.
        canvas.moveTo(8.486023f, 6.7036467f)
        canvas.curveDelta(
            4.87804f,
            -2.93934f,
            9.074582f,
            1.29326f,
            9.241785f,
            4.0991793f
        )
        canvas.curveDelta(
            0.743983f,
            4.20235f,
            -2.386344f,
            7.24771f,
            -7.080401f,
            6.55869f
        )
        canvas.curveTo(
            5.601019f,
            16.365927f,
            3.570895f,
            9.835767f,
            8.486023f,
            6.7036467f
        )
        canvas.closePath()
        // Third subpath, built only from relative curves and closed explicitly.
        canvas.moveTo(11.690834f, 33.385574f)
        canvas.curveDelta(
            -5.647497f,
            0.2599f,
            -7.522995f,
            6.09602f,
            -4.620892f,
            9.24178f
        )
        canvas.curveDelta(
            2.6154048f,
            3.04444f,
            6.976074f,
            2.99812f,
            9.539906f,
            0.22359f
        )
        canvas.curveDelta(
            2.209912f,
            -2.28968f,
            2.382896f,
            -9.20576f,
            -4.919014f,
            -9.46537f
        )
        canvas.closePath()
        // A single fill paints all three subpaths together, so the even-odd rule acts across them
        // rather than per subpath.
        canvas.setFillColor(fillColor)
        canvas.fill()
    }
}
