/*
 * Holds shared edit, delete, document and settings icons, each read from a classpath resource on
 * first access and reused afterwards.
 */
package li.netcat.proqr.widgets

import javafx.scene.image.Image
import li.netcat.catbase.readAllAndClose

object ImageCache {
  /**
   * Kotlin's default lazy mode is synchronized, so concurrent first reads still build only one
   * Image.
   */
  val editImage: Image by lazy {
    Image(this::class.java.getResourceAsStream("/baseline_edit_black_36.png").readAllAndClose().inputStream())
  }

  val deleteImage: Image by lazy {
    Image(this::class.java.getResourceAsStream("/baseline_delete_black_36.png").readAllAndClose().inputStream())
  }

  val documentImage: Image by lazy {
    Image(this::class.java.getResourceAsStream("/baseline_document_black_36.png").readAllAndClose().inputStream())
  }

  val settingsImage: Image by lazy {
    Image(this::class.java.getResourceAsStream("/baseline_settings_black_36.png").readAllAndClose().inputStream())
  }
}
