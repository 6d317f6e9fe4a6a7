package li.netcat.proqr.auto.model

import java.io.File
import java.nio.file.FileSystems
import java.nio.file.PathMatcher
import java.nio.file.Paths

import javafx.beans.property.SimpleBooleanProperty
import javafx.beans.property.SimpleObjectProperty

import li.netcat.catbase.formatMsg
import li.netcat.catbase.log.BufferedProgressLogger
import li.netcat.catbase.moveToDir
import li.netcat.catbasefx.monitor.FileReleaseMonitor
import li.netcat.catbasefx.monitor.FileReleaseResult
import li.netcat.proqr.auto.process.AbstractQrProcessor
import li.netcat.proqr.auto.process.EsrProcessor
import li.netcat.proqr.auto.process.TableProcessor
import li.netcat.proqr.deliver.DeliverDialog
import li.netcat.proqr.shared.deliver.PreparedDeliveryZip
import li.netcat.proqr.util.EnvironmentUtils
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.template.TemplateConverter

/**
 * Runs one automation: it watches the monitored folder and turns each file that matches the
 * filter and the automation type into QR bills. Afterwards the input file is moved into the done
 * folder, or after errors into the error folder, and the run's log is appended to the automations
 * log.
 */
class Automation(autoSettings: AutoSettings) {

    /** Replaced on each update, so the automations list can follow it */
    val autoSettingsProperty = SimpleObjectProperty(autoSettings)

    val autoSettings: AutoSettings
        get() = autoSettingsProperty.value

    private var monitor: AutomationMonitor? = null

    private var fileMatcher: PathMatcher? = null

    /** True while the monitored folder is watched */
    val running = SimpleBooleanProperty(false)

    /**
     * Takes the new settings and restarts the monitor with them.
     */
    fun update(autoSettings: AutoSettings) {
        stopMonitor()
        autoSettingsProperty.value = autoSettings
        startMonitor()
    }

    /**
     * Does not throw: a folder that cannot be watched is logged and leaves the automation stopped.
     */
    fun startMonitor() {
        if (monitor != null) return

        try {
            val folders = createFolders()
            fileMatcher = FileSystems.getDefault().getPathMatcher("glob:" + autoSettings.fileFilter.trim().ifEmpty { "*" })
            checkFolders(folders)

            listOf(folders.monitoredFolder, folders.doneFolder, folders.errorFolder).forEach { it.mkdirs() }

            val newMonitor = AutomationMonitor(this, folders)
            // Set before start, because start already hands over the files present in the folder.
            monitor = newMonitor
            running.value = true
            newMonitor.start()
        } catch (e: Exception) {
            monitor = null
            running.value = false
            AutomationManager.logger.log(I18n.getString("err_automation_not_started")
                .formatMsg(autoSettings.monitoredFolder, e.message ?: e.toString()), true)
        }
    }

    fun stopMonitor() {
        val m = monitor ?: return
        monitor = null
        running.value = false
        m.stop()
    }

    /**
     * Blank folders take the defaults; %_SOURCE_FOLDER% in the done and error folders stands for
     * the monitored folder.
     */
    private fun createFolders(): AutomationFolders {
        val monitored = autoSettings.monitoredFolder.trim().ifEmpty { EnvironmentUtils.monitoredFolderPromptDir }
        val converter = TemplateConverter(arrayOf("_SOURCE_FOLDER"), arrayOf(monitored))
        val done = converter.convert(autoSettings.doneFolder.trim().ifEmpty { EnvironmentUtils.doneFolderPromptDir })
        val error = converter.convert(autoSettings.errorFolder.trim().ifEmpty { EnvironmentUtils.errorFolderPromptDir })
        return AutomationFolders(File(monitored), File(done), File(error))
    }

    /**
     * Files moved or written into the monitored folder would be processed again and again.
     */
    private fun checkFolders(folders: AutomationFolders) {
        val monitored = folders.monitoredFolder.canonicalFile
        val storeLocation = autoSettings.storeLocation.trim()
        val outputLoops = storeLocation.isNotEmpty() && !storeLocation.contains('%') &&
                File(storeLocation).canonicalFile == monitored && isAccepted(File(monitored, "output.pdf"))

        if (folders.doneFolder.canonicalFile == monitored || folders.errorFolder.canonicalFile == monitored || outputLoops) {
            throw IllegalArgumentException(I18n.getString("err_automation_folders_loop"))
        }
    }

    private fun isAccepted(file: File): Boolean {
        val name = file.name.lowercase()
        val typeAccepted = when (autoSettings.autoType) {
            "table" -> TableInputConstants.supportedFileExtensions.any { name.endsWith(it) }
            "esr" -> name.endsWith(".pdf")
            else -> false
        }
        return typeAccepted && fileMatcher?.matches(Paths.get(file.name)) == true
    }

    fun onFileDetected(file: File, folders: AutomationFolders) {
        if (!isAccepted(file)) return

        // The writer may still hold the file; it is processed once it can be opened.
        FileReleaseMonitor().waitForFile(file, folders, ::onFileReleased)
    }

    private fun onFileReleased(file: File, folders: AutomationFolders, result: FileReleaseResult) {
        // A file that was released after the automation was stopped or changed is left alone.
        if (monitor?.automationFolders !== folders) return

        when (result) {
            FileReleaseResult.SUCCESS -> process(file, folders)
            FileReleaseResult.TIMEOUT ->
                AutomationManager.logger.log(I18n.getString("err_file_not_released").formatMsg(file.absolutePath), true)
            FileReleaseResult.FILE_NOT_FOUND -> {}
        }
    }

    private fun process(file: File, folders: AutomationFolders) {
        val processor: AbstractQrProcessor = when (autoSettings.autoType) {
            "table" -> TableProcessor(autoSettings, file)
            "esr" -> EsrProcessor(autoSettings, file)
            else -> return
        }
        val bufferedLogger = processor.bufferedLogger
        bufferedLogger.finishCallback = { result -> onFinish(file, folders, bufferedLogger, result) }

        processor.logStart()
        try {
            processor.run()
        } catch (e: Exception) {
            processor.logger.log(e.message ?: e.toString(), true)
            processor.logger.finish(null)
        }
    }

    private fun onFinish(file: File, folders: AutomationFolders, bufferedLogger: BufferedProgressLogger, result: Any?) {
        val logger = AutomationManager.logger
        val hasErrors = bufferedLogger.hasErrors()

        logger.addText(bufferedLogger.getLog())

        try {
            file.moveToDir(if (hasErrors) folders.errorFolder else folders.doneFolder)
        } catch (e: Exception) {
            logger.log(e.message ?: e.toString(), true)
        }

        if (hasErrors) {
            logger.log(I18n.getString("wrd_file_processed_with_error").formatMsg(file.name), true)
        } else {
            logger.log(I18n.getString("wrd_file_successfully_processed").formatMsg(file.name), false)

            if (result is PreparedDeliveryZip) {
                DeliverDialog(result).show()
            }
        }
    }

    fun onMonitoredFolderGone() {
        val folder = monitor?.automationFolders?.monitoredFolder ?: return
        stopMonitor()
        AutomationManager.logger.log(I18n.getString("err_monitored_folder_gone").formatMsg(folder.absolutePath), true)
    }
}
