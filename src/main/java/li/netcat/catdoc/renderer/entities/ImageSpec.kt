/*
 * Pairs raw image bytes with the alias passed to embedImage.
 */
package li.netcat.catdoc.renderer.entities

class ImageSpec(val data: ByteArray, val alias: String)
