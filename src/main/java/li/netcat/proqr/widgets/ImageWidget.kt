/*
 * Shows an image from a classpath resource and can swap it for another, remembering the current
 * path so that asking for the same path again skips reloading.
 */
package li.netcat.proqr.widgets

import javafx.scene.image.Image
import javafx.scene.image.ImageView
import li.netcat.catbase.readAllAndClose

class ImageWidget(imageResource: String) {
  val widget: ImageView
  private var imageResourceStr: String = imageResource

  init {
    val image = Image(this::class.java.getResourceAsStream(imageResource).readAllAndClose().inputStream())
    widget = ImageView(image)
  }

  fun setImageResource(imageResource: String) {
    // skip if no change
    if (imageResourceStr == imageResource) {
      return
    }

    val image = Image(this::class.java.getResourceAsStream(imageResource).readAllAndClose().inputStream())
    widget.image = image

    // Store image resource
    imageResourceStr = imageResource
  }
}
