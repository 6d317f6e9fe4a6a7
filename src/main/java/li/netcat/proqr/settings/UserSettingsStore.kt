package li.netcat.proqr.settings

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import java.util.Properties
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

import javafx.beans.property.SimpleObjectProperty

import li.netcat.proqr.util.EnvironmentUtils

/**
 * Keeps the global user settings and the specific settings of each account in the app data
 * directory. "userSettings.properties" holds the global settings together with the account
 * switches, and "userSettings_<accountId>.properties" holds the settings of one account. The export
 * file uses the same entry names.
 */
object UserSettingsStore {
    private const val GLOBAL_FILE_NAME = "userSettings.properties"
    private const val SPECIFIC_PREFIX = "userSettings_"
    private const val SUFFIX = ".properties"

    /**
     * Set to the current time whenever the settings in use change.
     */
    val userSettingTimestamp: SimpleObjectProperty<Date?> = SimpleObjectProperty()

    private var globalCache: UserSettings? = null
    private var switchesCache: AccountSettingsSwitches? = null
    private val specificCache = mutableMapOf<String, UserSettings>()

    /**
     * The getter returns the cached object; callers that edit it clone it first.
     */
    var globalUserSettings: UserSettings
        get() = globalCache ?: run {
            loadGlobal()
            globalCache!!
        }
        set(settings) {
            globalCache = settings
            storeGlobal()
        }

    var accountSettingsSwitches: AccountSettingsSwitches
        get() = switchesCache ?: run {
            loadGlobal()
            switchesCache!!
        }
        set(switches) {
            switchesCache = switches
            storeGlobal()
        }

    fun notifySettingsChange() {
        userSettingTimestamp.set(Date())
    }

    /**
     * The specific settings of the account when it uses them, else the global settings.
     */
    fun getCurrentUserSettings(creditorId: String?): UserSettings {
        if (creditorId != null && accountSettingsSwitches.hasSpecificSettings(creditorId)) {
            return getSpecificUserSettings(creditorId)
        }
        return globalUserSettings
    }

    /**
     * An account without stored settings starts from a copy of the global settings.
     */
    fun getSpecificUserSettings(accountId: String): UserSettings {
        return specificCache[accountId] ?: run {
            val file = getSpecificFile(accountId)
            val settings = if (file.isFile) loadSettings(file) else globalUserSettings.clone()
            specificCache[accountId] = settings
            settings
        }
    }

    fun setSpecificUserSettings(accountId: String, settings: UserSettings) {
        specificCache[accountId] = settings
        storeProperties(getSpecificFile(accountId), settings.storeToProperties())
    }

    fun existsSpecificUserSettings(accountId: String): Boolean {
        return getSpecificFile(accountId).isFile
    }

    /**
     * Removes the settings of a deleted account and its switch.
     */
    fun deleteSpecificSetting(accountId: String) {
        specificCache.remove(accountId)
        getSpecificFile(accountId).delete()
        if (accountSettingsSwitches.hasSpecificSettings(accountId)) {
            accountSettingsSwitches = accountSettingsSwitches.clone().apply {
                setSpecificSettings(accountId, false)
            }
        }
    }

    private fun loadGlobal() {
        val file = File(EnvironmentUtils.appDataDir, GLOBAL_FILE_NAME)
        val props = Properties()
        if (file.isFile && file.canRead()) {
            try {
                FileInputStream(file).use { props.load(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // A value set before the first read is kept, not overwritten by the stored one.
        globalCache = globalCache ?: UserSettings().apply { loadFromProperties(props) }
        switchesCache = switchesCache ?: AccountSettingsSwitches().apply { loadFromProperties(props) }
    }

    private fun getGlobalProperties(): Properties =
        globalUserSettings.storeToProperties().apply {
            putAll(accountSettingsSwitches.storeToProperties())
        }

    private fun storeGlobal() {
        storeProperties(File(EnvironmentUtils.appDataDir, GLOBAL_FILE_NAME), getGlobalProperties())
    }

    private fun getSpecificFile(accountId: String) =
        File(EnvironmentUtils.appDataDir, SPECIFIC_PREFIX + accountId + SUFFIX)

    private fun loadSettings(file: File): UserSettings {
        val props = Properties()
        try {
            FileInputStream(file).use { props.load(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return UserSettings().apply { loadFromProperties(props) }
    }

    private fun storeProperties(file: File, props: Properties) {
        val dir = file.parentFile
        if (!dir.exists()) {
            dir.mkdirs()
        }
        FileOutputStream(file).use { props.store(it, null) }
    }

    private fun isSettingsEntry(name: String) =
        name == GLOBAL_FILE_NAME || (name.startsWith(SPECIFIC_PREFIX) && name.endsWith(SUFFIX) && !name.contains('/') && !name.contains('\\'))

    @Throws(IOException::class)
    fun exportSettings(zipOut: ZipOutputStream) {
        zipOut.putNextEntry(ZipEntry(GLOBAL_FILE_NAME))
        getGlobalProperties().store(zipOut, null)
        zipOut.closeEntry()

        val files = EnvironmentUtils.appDataDir.listFiles() ?: emptyArray()
        for (file in files) {
            if (file.isFile && file.name != GLOBAL_FILE_NAME && isSettingsEntry(file.name)) {
                zipOut.putNextEntry(ZipEntry(file.name))
                file.inputStream().use { it.copyTo(zipOut) }
                // Only the entry is closed; the zip stream stays open for further entries.
                zipOut.closeEntry()
            }
        }
    }

    @Throws(IOException::class)
    fun hasSettings(zip: ZipFile): Boolean {
        for (entry in zip.entries()) {
            if (!entry.isDirectory && isSettingsEntry(entry.name)) return true
        }
        return false
    }

    /**
     * The imported global settings replace the current ones, the imported account switches and
     * account settings are added to the current ones.
     */
    @Throws(IOException::class)
    fun importSettings(zip: ZipFile) {
        for (entry in zip.entries()) {
            if (entry.isDirectory || !isSettingsEntry(entry.name)) continue
            val props = Properties()
            zip.getInputStream(entry).use { props.load(it) }

            if (entry.name == GLOBAL_FILE_NAME) {
                val switches = Properties().apply {
                    putAll(accountSettingsSwitches.storeToProperties())
                    putAll(props)
                }
                globalCache = UserSettings().apply { loadFromProperties(props) }
                switchesCache = AccountSettingsSwitches().apply { loadFromProperties(switches) }
                storeGlobal()
            } else {
                val accountId = entry.name.removePrefix(SPECIFIC_PREFIX).removeSuffix(SUFFIX)
                setSpecificUserSettings(accountId, UserSettings().apply { loadFromProperties(props) })
            }
        }
        notifySettingsChange()
    }
}
