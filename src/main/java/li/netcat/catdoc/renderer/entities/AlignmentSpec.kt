/*
 * Pairs a horizontal and a vertical anchor into one alignment value.
 */
package li.netcat.catdoc.renderer.entities

import li.netcat.catdoc.HorizontalAnchor
import li.netcat.catdoc.VerticalAnchor

class AlignmentSpec(val horizontalAlignment: HorizontalAnchor, val verticalAlignment: VerticalAnchor)
