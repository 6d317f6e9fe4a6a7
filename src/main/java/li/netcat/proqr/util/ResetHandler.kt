/*
 * A JavaFX action handler that calls reset on the given Resettable each time the event fires.
 */
package li.netcat.proqr.util

import javafx.event.ActionEvent
import javafx.event.EventHandler

class ResetHandler(val resettable: Resettable) : EventHandler<ActionEvent> {
    override fun handle(event: ActionEvent) { resettable.reset() }
}
