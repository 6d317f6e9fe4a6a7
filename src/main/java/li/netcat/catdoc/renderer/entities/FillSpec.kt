/*
 * Wraps the color that entities set as non-stroking color before filling.
 */
package li.netcat.catdoc.renderer.entities

import li.netcat.catdoc.backend.CatColor

class FillSpec(val fillColor: CatColor)
