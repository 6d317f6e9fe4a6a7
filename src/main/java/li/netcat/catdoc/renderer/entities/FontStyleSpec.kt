/*
 * Bundles bold, italic, size, color and an optional glyph spec for text.
 */
package li.netcat.catdoc.renderer.entities

import li.netcat.catdoc.backend.CatColor

class FontStyleSpec(val isBold: Boolean, val isItalic: Boolean, val fontSize: Double, val fontColor: CatColor, val glyphSpec: GlyphSpec?)
