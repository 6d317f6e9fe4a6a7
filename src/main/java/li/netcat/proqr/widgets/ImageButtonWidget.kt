/*
 * Wraps an image-only button in a StackPane and scales the image to fit a 20 by 20 box with its
 * aspect ratio kept.
 */
package li.netcat.proqr.widgets

import javafx.geometry.Insets
import javafx.scene.control.Button
import javafx.scene.image.Image
import javafx.scene.image.ImageView
import javafx.scene.layout.StackPane

class ImageButtonWidget(image: Image, zeroPadding: Boolean = true) {
  val button: Button = Button()
  val widget: StackPane = StackPane()

  init {
    val view = ImageView(image)
    val iconSize = 20.0
    view.fitHeight = iconSize
    view.fitWidth = iconSize
    // Because both fit sizes are set and the ratio is kept, a 36 by 18 image scales to 20 by 10.
    view.isPreserveRatio = true
    button.graphic = view
    // By default the padding is dropped so the button hugs the icon.
    if (zeroPadding) {
      button.padding = Insets.EMPTY
    }
    button.text = null
    widget.children += button
  }

}
