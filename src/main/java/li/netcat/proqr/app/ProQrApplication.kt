package li.netcat.proqr.app

import javafx.application.Application
import javafx.stage.Stage

import li.netcat.catbasefx.thread.ExecutorServicePool
import li.netcat.proqr.settings.GuiSettings
import li.netcat.proqr.shared.validate.AbstractValidator
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.ProQrErrorFormatter

/**
 * The JavaFX application: builds the main window on the primary stage and shows it.
 */
class ProQrApplication : Application() {

    override fun start(stage: Stage) {
        // Every dialog takes the primary stage as owner, so it is set before anything is built.
        ProQrInstance.primaryStage = stage

        // Failures of worker threads and of UI handlers reach the user.
        ExecutorServicePool.backgroundExceptionHandler = {
            ProQrInstance.onException(I18n.getString("wrd_unexpected_error"), it)
        }
        // start runs on the FX thread, which hands what its handlers throw to this handler.
        Thread.currentThread().setUncaughtExceptionHandler { _, th ->
            ProQrInstance.onException(I18n.getString("wrd_unexpected_error"), th)
        }

        AbstractValidator.defaultErrorFormatter =
            ProQrErrorFormatter(AbstractValidator.defaultErrorFormatter)::formatValidationError

        ApplicationScene(stage)
        stage.show()
    }

    override fun stop() {
        // Writes the GUI settings whose delayed save has not run yet.
        GuiSettings.storeNow()
    }
}
