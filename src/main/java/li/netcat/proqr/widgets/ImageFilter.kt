/*
 * Declares a file filter for PNG and JPEG images, matched by MIME type or by extension.
 */
package li.netcat.proqr.widgets

import li.netcat.proqr.util.I18n

object ImageFilter : AbstractFileFilter(
  typeName = I18n.getString("wrd_images"),
  mimeTypes = listOf("image/png", "image/jpeg"),
  starredFileExtensions = listOf("*.jpg", "*.jpeg", "*.png"),
  canGuessContentTypeFromStream = true
)
