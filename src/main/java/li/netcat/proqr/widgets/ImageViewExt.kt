/*
 * An ImageView whose preferred width is always 1, whatever the height.
 */
package li.netcat.proqr.widgets

import javafx.scene.image.Image
import javafx.scene.image.ImageView

class ImageViewExt(image: Image) : ImageView(image) {
  override fun prefWidth(height: Double): Double {
    return 1.0
  }
}
