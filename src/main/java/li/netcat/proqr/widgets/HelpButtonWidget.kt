/*
 * Provides a help button that is visible only when the current link has a non-blank video URL.
 * Clicking it opens that URL in the desktop browser.
 */
package li.netcat.proqr.widgets

import java.awt.Desktop
import java.net.URI

import javafx.scene.Node
import javafx.scene.control.Button

import li.netcat.catbasefx.thread.ExecuteOnThread
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n

class HelpButtonWidget(
        helpLink: HelpLink
) {
    /**
     * Assigning a new link re-checks visibility, so the button appears or hides to match the new
     * link.
     */
    var link: HelpLink = helpLink
        set(value) {
            field = value
            updateVisibility()
        }

    val button = Button().asTextButton().apply {
        text = I18n.getString("wrd_help")
        setOnAction {
            onHelpClicked();
        }
    }

    val widget: Node = button

    init {
        updateVisibility()
    }

    private fun updateVisibility() {
        // A blank or empty video URL hides the button, so clicking it can never try to open an
        // empty address.
        setExpose(button, link.videoUrl.isNotBlank())
    }

    private fun onHelpClicked() {
        // Off the FX thread, like LocalFileOpener: under GTK, Desktop waits for the FX thread's main loop.
        ExecuteOnThread { Desktop.getDesktop().browse(URI(link.videoUrl)) }
    }
}
