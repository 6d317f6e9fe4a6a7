/*
 * Keeps the in-memory automations in step with properties files named prefix + id + extension,
 * stored in an automations folder under the app data directory. At startUp each matching file
 * becomes an Automation, which is registered in both the observable list and the id map and then
 * started. shutDown stops them all and empties both collections. Edits return through
 * AutoSettingsSource, whose saveRecord calls upsertRecord; that method updates or creates the
 * automation and then rewrites its file. Export and import move the same folder through zip
 * archives, and import reuses the file-name rule and the upsert path.
 */
package li.netcat.proqr.auto.model

import java.io.File
import java.io.IOException
import java.util.Properties
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

import javafx.collections.FXCollections
import javafx.collections.ObservableList

import li.netcat.catbase.log.DefaultProgressLogger
import li.netcat.catbase.log.ProgressLogger
import li.netcat.proqr.util.EnvironmentUtils
import li.netcat.proqr.util.edit.WritableSource

object AutomationManager {

    const val prefix = "auto_"

    const val extension = ".properties"

    /**
     * Observable list meant for binding; every add and remove in this object changes it together
     * with automationsMap.
     */
    val automations : ObservableList<Automation> = FXCollections.observableArrayList()

    /**
     * Keyed by settings id, and used to find an existing automation on upsert, update and delete.
     */
    val automationsMap : MutableMap<String , Automation> = mutableMapOf()

    var logger : ProgressLogger = DefaultProgressLogger()

    fun startUp()
    {
        load()
    }

    fun shutDown()
    {
        // Monitors are stopped before the collections are cleared, because afterwards nothing here
        // still refers to them.
        automations.forEach { automation -> automation.stopMonitor() }
        automations.clear()
        automationsMap.clear()
    }

    private fun load()
    {
        getAutomationFolder().listFiles()?. let()
        { files ->

            // files that fail to load are skipped
            files.forEach { file ->

                try {
                    loadFile(file)
                } catch (_: Exception)
                {}
            }

        }
    }

    /**
     * If an automation with this id exists, it is updated in place. Otherwise a new one is
     * registered in both collections and its monitor is started. The file is written in both
     * cases.
     */
    private fun upsertRecord(autoSettings : AutoSettings)
    {
        automationsMap[autoSettings.id]?.update(autoSettings)?:
        run {

            Automation(autoSettings).let()
            { automation ->

                automations.add(automation)
                automationsMap[autoSettings.id] = automation

                automation.startMonitor()
            }
        }

        storeFile(autoSettings)
    }

    private fun storeFile(autoSettings : AutoSettings)
    {
        val f = createFullFile(autoSettings.id)
        val props = autoSettings.storeToProperties()

        f.outputStream().use()
        {
            props.store(it , null)
        }
    }

    private fun loadFile(file : File?)
    {
        if(file != null)
        {
            // A name that does not fit the pattern yields a null id, and the file is ignored.
            fileNameToId(file.name)?. let()
            { id ->

                val autoSettings = AutoSettings(id)
                val props = Properties()

                file.inputStream().use()
                {
                    props.load(it)
                }

                autoSettings.loadFromProperties(props)

                Automation(autoSettings).let()
                { automation ->

                    automations.add(automation)
                    automationsMap[id] = automation

                    automation.startMonitor()
                }
            }
        }
    }

    private fun deleteFile(file : File)
    {
        file.delete()
    }

    fun getCreateSource() : WritableSource<AutoSettings>
    {
        return AutoSettingsSource(AutoSettings())
    }

    /**
     * Returns null when no automation has this id; otherwise the source starts from the value
     * returned by clone() on the live settings.
     */
    fun getUpdateSource(id : String) : WritableSource<AutoSettings>?
    {
        automationsMap[id]?.let()
        { automation ->

            val autoSettings = automation.autoSettings.clone()

            return AutoSettingsSource(autoSettings)
        }

        return null
    }

    private fun isAutomationName(name : String) : Boolean
    {
        return name.startsWith(prefix) && name.endsWith(extension)
    }

    private fun createFullFile(id : String) : File
    {
        // For id "abc" this gives "auto_abc.properties".
        val fileName = prefix + id + AutomationManager.extension
        return File(getAutomationFolder() , fileName)
    }

    private fun fileNameToId(fileName : String) : String?
    {
        if(!isAutomationName(fileName))
        {
            return null
        }
        else
        {
            // "auto_abc.properties" has length 19, so substring(5, 8) yields "abc".
            return fileName.substring(prefix.length , fileName.length - extension.length)
        }
    }

    private fun getAutomationFolder(): File
    {
        val f = File(EnvironmentUtils.appDataDir , getAutomationDirName())

        // The folder is created on demand, so every caller can list, write or export without
        // checking first.
        if(!f.exists())
            f.mkdirs()

        return f
    }

    private fun getAutomationDirName() : String
    {
        return "automations"
    }

    fun deleteAutomation(automation : Automation)
    {
        val id = automation.autoSettings.id

        // Only an id still in the map leads to stopping the monitor and deleting the file, so a
        // second call for the same automation does nothing.
        automationsMap.remove(id)?.let()
        { toRemove ->

            automations.remove(toRemove)

            toRemove.stopMonitor()
            deleteFile(createFullFile(id))
        }

    }

    @Throws(IOException::class)
    fun exportAutomations(zipOut : ZipOutputStream)
    {
        AutomationExportImportHelper().exportSettingsFiles(zipOut , getAutomationFolder() , getAutomationDirName())
    }

    fun hasAutomations(zipFile : ZipFile) : Boolean
    {
        // This local value shadows the object's prefix constant. It matches zip entries inside the
        // automations directory, such as "automations/auto_abc.properties".
        val prefix = getAutomationDirName() + "/"

        for(entry in zipFile.entries())
        {
            if(entry.name.startsWith(prefix))
                return true
        }

        return false
    }

    @Throws(IOException::class)
    fun importAutomations(zipFile : ZipFile)
    {
        // Passes the same name-to-id rule and upsert path used for local files, so imported
        // settings add or update automations just as saved edits do.
        AutomationExportImportHelper().importSettingsFiles(
                zipFile ,

                getAutomationDirName() ,

                ::fileNameToId ,
                ::upsertRecord
        )
    }

    /**
     * Holds one settings object. loadRecord returns that same object each time, and saveRecord
     * commits whatever record it is given.
     */
    internal class AutoSettingsSource(private val clonedRecord : AutoSettings) : WritableSource<AutoSettings>
    {
        override fun loadRecord(): AutoSettings
        {
            return clonedRecord
        }

        override fun saveRecord(record : AutoSettings)
        {
            upsertRecord(record)
        }
    }

}
