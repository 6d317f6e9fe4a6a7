/*
 * A small indeterminate progress spinner whose widget starts hidden and out of layout, is shown by
 * start and is hidden again by stop.
 */
package li.netcat.proqr.widgets

import javafx.scene.control.ProgressIndicator

class WorkInProgressAnimation {
    val widget = ProgressIndicator()

    init {
        with(widget) {
            progress = ProgressIndicator.INDETERMINATE_PROGRESS
            prefHeight = 20.0
            prefWidth = 20.0
        }

        stop()
    }


    fun start() {
        widget.expose = true
    }

    fun stop() {
        widget.expose = false
    }
}
