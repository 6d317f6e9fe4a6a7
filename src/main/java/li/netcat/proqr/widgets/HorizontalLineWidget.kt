/*
 * Shows a bundled line image that stretches to the width of a VBox, plus a VBox extension that
 * builds and appends one.
 */
package li.netcat.proqr.widgets

import javafx.scene.image.Image
import javafx.scene.image.ImageView
import javafx.scene.layout.VBox
import li.netcat.catbase.readAllAndClose

class HorizontalLineWidget {
  val widget: ImageView

  init {
    val image = Image(this::class.java.getResourceAsStream("/HorizontalLine.png").readAllAndClose().inputStream())
    // ImageViewExt reports a preferred width of 1, so the line never pushes the box wider than its
    // other content.
    widget = ImageViewExt(image)
    widget.isPreserveRatio = false
  }

  fun addTo(box: VBox) {
    // The binding keeps the line as wide as the box through later resizes.
    widget.fitWidthProperty().bind(box.widthProperty())
    box.children += widget
  }
}

fun VBox.addHorizontalLine() {
  HorizontalLineWidget().addTo(this)
}
