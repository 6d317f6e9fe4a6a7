/*
 * Calls a function on the JavaFX application thread after a delay; constructing the object is what
 * schedules it, through a one-keyframe Timeline whose handler calls run().
 */
package li.netcat.catbasefx.thread

import javafx.animation.KeyFrame
import javafx.animation.Timeline
import javafx.application.Platform
import javafx.event.ActionEvent
import javafx.event.EventHandler
import javafx.util.Duration

class ExecuteLaterOnUi(waitTimeMS: Long, function: () -> Unit) : Runnable {

    private val function = function

    init {
        val kf = KeyFrame(
            Duration.millis(waitTimeMS.toDouble()),
            EventHandler<ActionEvent> { run() }
        )
        val timeline = Timeline(kf)
        Platform.runLater(timeline::play)
    }

    override fun run() {
        function()
    }

}
