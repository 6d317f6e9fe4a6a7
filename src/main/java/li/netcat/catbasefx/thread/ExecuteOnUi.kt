/*
 * Posts a function to the JavaFX application thread; constructing the object queues it via
 * Platform.runLater.
 */
package li.netcat.catbasefx.thread

import javafx.application.Platform

class ExecuteOnUi(function: () -> Unit) : Runnable {

    private val function = function

    init {
        Platform.runLater(this)
    }

    override fun run() {
        function()
    }

}
