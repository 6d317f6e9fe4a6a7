/*
 * Holds GUI state, such as scene rectangles and named string and boolean values, in one Properties
 * object loaded from guiSettings.properties in EnvironmentUtils.appDataDir when the object is
 * first used. Rectangles are saved at once, while setString and setBoolean mark the object dirty
 * and schedule a single storeNow, so a run of changes gives one write. Getters read only memory
 * and return an empty string or false for missing keys.
 */
package li.netcat.proqr.settings

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Properties

import javafx.geometry.Rectangle2D

import li.netcat.catbasefx.thread.ExecuteLaterOnUi
import li.netcat.proqr.util.EnvironmentUtils

object GuiSettings {
    /**
     * Set while a delayed write is pending; storeLater schedules nothing more until storeNow
     * clears it.
     */
    private var isDirty = false
    private var properties = Properties()
    /**
     * A missing, non-regular or unreadable file leaves the empty Properties from the line above in
     * place.
     */
    init {
        load()
    }

    private fun load() {
        val guiSettingsPropertiesFile = getGuiSettingsPropertiesFile()

        if (guiSettingsPropertiesFile.exists() && guiSettingsPropertiesFile.isFile && guiSettingsPropertiesFile.canRead()) {
            val properties = Properties()
            try {
                FileInputStream(guiSettingsPropertiesFile).use { stream ->
                    properties.load(stream)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            GuiSettings.properties = properties
        }

    }

    private fun store() {
        val guiSettingsPropertiesFile = getGuiSettingsPropertiesFile()
        val parentFile = guiSettingsPropertiesFile.parentFile
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
        val properties = GuiSettings.properties
        try {
            FileOutputStream(guiSettingsPropertiesFile).use { stream ->
                properties.store(stream, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getGuiSettingsPropertiesFile(): File {
        return File(
            EnvironmentUtils.appDataDir,
            "guiSettings.properties"
        )
    }

    fun storeSceneRect(sceneName: String, rect: Rectangle2D) {
        this.properties.setProperty(sceneName, rectToString(rect))
        // Unlike setString, this writes the file immediately.
        store()
    }

    fun loadSceneRect(sceneName: String): Rectangle2D? {
        val property = this.properties.getProperty(sceneName)
        if (property != null) {
            return stringToRect(property)
        }
        return null
    }

    private fun stringToRect(asString: String): Rectangle2D? {
        val list = asString.split(',')
        if (list.size != 4) {
            return null
        }
        try {
            return Rectangle2D(
                list[0].toDouble(),
                list[1].toDouble(),
                list[2].toDouble(),
                list[3].toDouble()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun rectToString(rect: Rectangle2D): String {
        return "" + rect.minX + "," + rect.minY + "," + rect.width + "," + rect.height
    }

    var importExportDirectory: String
        get() = getString("ImportExportDirectory")
        set(path) {
            setString("ImportExportDirectory", path)
        }

    var currentMainPanel: String
        get() = getString("CurrentMainPanel")
        set(mainPanelName) {
            setString("CurrentMainPanel", mainPanelName)
        }

    fun getString(key: String): String {
        return this.properties.getProperty(key, "")
    }

    fun setString(key: String, value: String) {
        this.properties.setProperty(key, value)
        storeLater()
    }

    fun getBoolean(key: String): Boolean {
        // Only the exact text "true" counts, so a stored "TRUE" reads as false, like a missing
        // key.
        return this.properties.getProperty(key, java.lang.Boolean.FALSE.toString()) == java.lang.Boolean.TRUE.toString()
    }

    fun setBoolean(key: String, value: Boolean) {
        this.properties.setProperty(key, value.toString())
        storeLater()
    }

    private fun storeLater() {
        if (isDirty) {
            return
        }
        isDirty = true
        // Setters called before storeNow runs only change the properties and share this one
        // scheduled store.
        ExecuteLaterOnUi(200L) { storeNow() }
    }

    internal fun storeNow() {
        // Cleared before the write, so a setter called afterwards schedules a new one.
        isDirty = false
        store()
    }
}
