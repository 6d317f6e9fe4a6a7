package li.netcat.proqr.widgets

import li.netcat.proqr.util.I18n

/**
 * Matches PNG and JPEG, listed both as MIME types and as file extensions.
 */
object ImageFilter : AbstractFileFilter(
  description = I18n.getString("wrd_images"),
  mimeTypes = listOf("image/png", "image/jpeg"),
  globs = listOf("*.jpg", "*.jpeg", "*.png"),
  select = true
)
