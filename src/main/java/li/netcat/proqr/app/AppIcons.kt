/*
 * Loads five PNG icon resources once, when the object is first used, and attaches them to any
 * JavaFX stage passed in. The same stage is returned so the call can be chained.
 */
package li.netcat.proqr.app

import java.io.ByteArrayInputStream

import javafx.scene.image.Image
import javafx.stage.Stage

import li.netcat.catbase.readAllAndClose

object AppIcons {

    /**
     * Each resource is read fully into memory and its stream is closed before Image decodes the
     * bytes.
     */
    private val image16 = Image(ByteArrayInputStream(AppIcons::class.java.getResourceAsStream("/AppIcon16.png").readAllAndClose()))
    private val image24 = Image(ByteArrayInputStream(AppIcons::class.java.getResourceAsStream("/AppIcon24.png").readAllAndClose()))
    private val image32 = Image(ByteArrayInputStream(AppIcons::class.java.getResourceAsStream("/AppIcon32.png").readAllAndClose()))
    private val image48 = Image(ByteArrayInputStream(AppIcons::class.java.getResourceAsStream("/AppIcon48.png").readAllAndClose()))
    private val image64 = Image(ByteArrayInputStream(AppIcons::class.java.getResourceAsStream("/AppIcon64.png").readAllAndClose()))

    /**
     * Appends to the stage's icon list rather than replacing it, so calling this twice on one
     * stage adds the five images again.
     */
    fun installIcons(stage: Stage): Stage {
        stage.icons.addAll(image16, image24, image32, image48, image64)
        return stage
    }
}
