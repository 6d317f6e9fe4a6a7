/*
 * Keeps the table-processing configurations in memory as an observable list and on disk as one
 * Properties file each, in a tableprocessings folder under the app data directory. load rebuilds
 * the list from that folder. Saves from a TableProcessingSource and imports both go through
 * upsertRecord, which replaces or adds the entry and then writes its file. Every change, deletion
 * included, ends in onChange, which re-sorts the list by lowercased setting name before the
 * version counter moves.
 */
package li.netcat.proqr.tabproc.model

import java.io.File
import java.io.IOException
import java.util.Properties
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

import javafx.beans.property.SimpleLongProperty
import javafx.collections.FXCollections
import javafx.collections.ObservableList

import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.auto.model.AutomationExportImportHelper
import li.netcat.proqr.util.EnvironmentUtils
import li.netcat.proqr.util.edit.WritableSource

/**
 * Holds the table-processing configurations, one file prefix + id + extension each in their own
 * folder of the app data folder. Every change bumps tableProcessingsVersion.
 */
object TableProcessingManager {

    const val prefix = "table_"

    const val extension = ".properties"

    /**
     * Sorted by name.
     */
    val tableProcessings: ObservableList<TableProcessing> = FXCollections.observableArrayList()

    val tableProcessingsVersion = SimpleLongProperty(0L)

    /**
     * Reads all configurations anew; files that fail to load are skipped.
     */
    fun load()
    {
        // Clearing first drops configurations whose file is gone, and onChange runs once after all
        // files rather than once per file.
        tableProcessings.clear()

        getTableProcessingFolder().listFiles()?.forEach { file ->
            try {
                // A file that throws while loading adds nothing, and the loop goes on with the
                // next file.
                loadFile(file)
            } catch (_: Exception)
            {}
        }

        onChange()
    }

    private fun loadFile(file: File)
    {
        // A name without the prefix and extension yields null, so that file is skipped.
        fileNameToId(file.name)?.let()
        { id ->

            val autoSettings = AutoSettings(id)
            val props = Properties()

            file.inputStream().use()
            {
                props.load(it)
            }

            autoSettings.loadFromProperties(props)
            tableProcessings.add(TableProcessing(autoSettings))
        }
    }

    private fun upsertRecord(autoSettings: AutoSettings)
    {
        val tableProcessing = TableProcessing(autoSettings)
        // Matching by id lets a saved copy replace its original, while a record with a new id is
        // appended. Sorting follows in onChange.
        val index = tableProcessings.indexOfFirst { it.record.id == autoSettings.id }

        if (index >= 0)
            tableProcessings[index] = tableProcessing
        else
            tableProcessings.add(tableProcessing)

        // Writes the file named after the record's id, overwriting any earlier file with that id.
        storeFile(autoSettings)
        onChange()
    }

    private fun onChange()
    {
        FXCollections.sort(tableProcessings, compareBy<TableProcessing> { it.record.settingName.lowercase() })
        // Observers of this property are notified once per load, upsert or deletion.
        tableProcessingsVersion.value = tableProcessingsVersion.value + 1
    }

    private fun storeFile(autoSettings: AutoSettings)
    {
        val props = autoSettings.storeToProperties()

        createFullFile(autoSettings.id).outputStream().use()
        {
            props.store(it, null)
        }
    }

    /**
     * A new table configuration: it processes dropped table files.
     */
    fun getCreateSource(): WritableSource<AutoSettings>
    {
        // Nothing is stored until saveRecord is called on the returned source.
        return TableProcessingSource(AutoSettings().apply {
            sourceType = "drop"
            autoType = "table"
        })
    }

    /**
     * The source hands out a copy, which replaces the stored configuration on save.
     */
    fun getUpdateSource(id: String): WritableSource<AutoSettings>?
    {
        return tableProcessings.firstOrNull { it.record.id == id }?.let()
        {
            TableProcessingSource(it.record.clone())
        }
    }

    fun deleteTableProcessing(tableProcessing: TableProcessing)
    {
        // remove compares TableProcessing objects by identity, since the class defines no equals.
        // Only an object still in the list deletes its file and triggers onChange, so a second
        // call with the same object does nothing.
        if (tableProcessings.remove(tableProcessing))
        {
            createFullFile(tableProcessing.record.id).delete()
            onChange()
        }
    }

    private fun isTableProcessingName(name: String): Boolean
    {
        return name.startsWith(prefix) && name.endsWith(extension)
    }

    private fun createFullFile(id: String): File
    {
        return File(getTableProcessingFolder(), prefix + id + extension)
    }

    private fun fileNameToId(fileName: String): String?
    {
        if (!isTableProcessingName(fileName))
            return null

        // Cuts the prefix and extension off: table_x1.properties gives x1. The name passed the
        // check above, so both indices are in range.
        return fileName.substring(prefix.length, fileName.length - extension.length)
    }

    private fun getTableProcessingFolder(): File
    {
        val f = File(EnvironmentUtils.appDataDir, getTableProcessingDirName())

        // Created on each access, so load, store and export find the folder even on a first run.
        if (!f.exists())
            f.mkdirs()

        return f
    }

    private fun getTableProcessingDirName(): String
    {
        return "tableprocessings"
    }

    @Throws(IOException::class)
    fun exportTableConfigs(zipOut: ZipOutputStream)
    {
        AutomationExportImportHelper().exportSettingsFiles(zipOut, getTableProcessingFolder(), getTableProcessingDirName())
    }

    fun hasTableProcessings(zipFile: ZipFile): Boolean
    {
        return AutomationExportImportHelper().hasSettingsFiles(zipFile, getTableProcessingDirName())
    }

    @Throws(IOException::class)
    fun importTableConfigs(zipFile: ZipFile)
    {
        // Imported files pass the same name check via fileNameToId and are saved through
        // upsertRecord, so they land in the list and on disk just as an edited record does.
        AutomationExportImportHelper().importSettingsFiles(
            zipFile,
            getTableProcessingDirName(),
            ::fileNameToId,
            ::upsertRecord
        )
    }

    private class TableProcessingSource(private val clonedRecord: AutoSettings) : WritableSource<AutoSettings>
    {
        override fun loadRecord(): AutoSettings
        {
            // Returns the same copy on every call, so edits made to it before saveRecord stay on
            // this copy only.
            return clonedRecord
        }

        override fun saveRecord(record: AutoSettings)
        {
            upsertRecord(record)
        }
    }
}
