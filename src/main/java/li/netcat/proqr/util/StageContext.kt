/*
 * Pairs a stage with a primary flag, by default a new non-primary stage passed through
 * AppIcons.installIcons.
 */
package li.netcat.proqr.util

import javafx.stage.Stage

import li.netcat.proqr.app.AppIcons

data class StageContext(
    val dialogStage: Stage = AppIcons.installIcons(Stage()),
    val isPrimaryStage: Boolean = false
)
