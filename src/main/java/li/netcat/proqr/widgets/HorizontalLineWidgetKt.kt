@file:JvmName("HorizontalLineWidgetKt")

package li.netcat.proqr.widgets

import javafx.scene.layout.VBox

/**
 * Each call adds a new line that follows this box's width.
 */
fun VBox.addHorizontalLine() {
  HorizontalLineWidget().addTo(this)
}
