package li.netcat.proqr.util.bubble

import javafx.geometry.Bounds
import javafx.scene.Group
import javafx.scene.Node
import javafx.scene.paint.Color
import javafx.scene.shape.ArcTo
import javafx.scene.shape.ClosePath
import javafx.scene.shape.LineTo
import javafx.scene.shape.MoveTo
import javafx.scene.shape.Path
import javafx.scene.shape.Shape
import javafx.scene.text.Font
import javafx.scene.text.Text

import li.netcat.proqr.widgets.LayoutConstants

class SpeechBubbleCreator {
    /**
     * dirX and dirY are used as scale factors, so -1 mirrors the bubble on that axis. The handler
     * also reads their sign.
     */
    enum class BubbleDirection(val dirX:Double, val dirY:Double) {
        TOP_RIGHT(1.0, -1.0),
        TOP_LEFT(-1.0, -1.0),
        BOTTOM_RIGHT(1.0,1.0),
        BOTTOM_LEFT(-1.0, 1.0)
    }

    var spikeLen = 20.0
    var cornerRadius = 5.0
    var font: Font = LayoutConstants.FONT_BUBBLE

    /**
     * Create a speech bubble shape whose body has the passed width and height.
     *
     * The tip of the spike lies at x:0, y:0 and the body starts [spikeLen]
     * below it. The shape is mirrored according to [direction].
     */
    fun createBubble(width: Double, height: Double, direction: BubbleDirection = BubbleDirection.BOTTOM_RIGHT): Shape {
        // The spike runs from the tip diagonally down to (spikeLen, spikeLen) and closes back from
        // (spikeLen / 2, spikeLen). With the defaults its base spans x 10 to 20 on the top edge.
        return Path(
                MoveTo(0.0, 0.0),
                LineTo(spikeLen, spikeLen),
                LineTo(width - cornerRadius, spikeLen),
                ArcTo(cornerRadius, cornerRadius, 90.0, width, spikeLen + cornerRadius, false, true),
                LineTo(width, spikeLen + height - cornerRadius),
                ArcTo(cornerRadius, cornerRadius, 90.0, width - cornerRadius, spikeLen + height, false, true),
                LineTo(cornerRadius, spikeLen + height),
                ArcTo(cornerRadius, cornerRadius, 90.0, 0.0, spikeLen + height - cornerRadius, false, true),
                LineTo(0.0, spikeLen + cornerRadius),
                ArcTo(cornerRadius, cornerRadius, 90.0, cornerRadius, spikeLen, false, true),
                LineTo(spikeLen / 2.0, spikeLen),
                ClosePath()).also {
                    // Scaling flips the shape about the centre of its bounds, so for TOP
                    // directions the spike ends up below the body.
                    it.scaleX = direction.dirX
                    it.scaleY = direction.dirY
                }
    }

    /**
     * Creates a bubble node showing [text].
     */
    fun createBubble(text: String, direction: BubbleDirection = BubbleDirection.BOTTOM_RIGHT): Node {
        val textNode = Text(text)
        // Longer texts get a wider wrap. For example, 150 characters wrap at 220.
        textNode.wrappingWidth = when {
            text.length > 200 -> 300
            text.length > 100 -> 220
            else -> 150
        }.toDouble()

        // Set before boundsInLocal is read, since the bounds depend on the font.
        textNode.font = font
        
        // retrieve font size and text size after setting the text
        val textBounds: Bounds = textNode.boundsInLocal
        val fontSize = font.size
        val vpad = fontSize * 0.5f

        // pad the text by one fontSize horizontally and half a fontSize vertically
        val shape = createBubble(
                textBounds.width + 2 * fontSize,
                textBounds.height + 2 * vpad, direction)
        shape.fill = Color.rgb(255, 255, 204)
        shape.stroke = Color.rgb(253, 168, 47)
        shape.strokeWidth = 1.5

        // shift the text into the bubble body, which depends on the direction of the bubble;
        // for bottom directions the spike lies above the body
        val xOffset = when {
            direction.dirX > 0 -> fontSize - textBounds.minX
            else -> fontSize - textBounds.minX - 2
        }
        // A TOP bubble has its body at the top of the shape, so spikeLen is not added.
        val yOffset = when {
            direction.dirY > 0 -> vpad - textBounds.minY + spikeLen
            else -> vpad - textBounds.minY - 3
        }
        textNode.translateX += xOffset
        textNode.translateY += yOffset

        return Group(shape, textNode)
    }
}
