/*
 * Pairs a raw byte array with a name, both stored as given.
 */
package li.netcat.catdoc.renderer.entities

class GlyphSpec(val data: ByteArray, val name: String)
