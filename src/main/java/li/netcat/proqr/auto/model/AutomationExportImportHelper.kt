package li.netcat.proqr.auto.model

import java.io.File
import java.io.IOException
import java.util.Properties
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/**
 * Copies a folder of settings files into a zip under dirName/, and reads them back from there.
 */
class AutomationExportImportHelper {

    /**
     * Writes every file of folder as the entry dirName/fileName. The zip stream stays open.
     */
    @Throws(IOException::class)
    fun exportSettingsFiles(zipOut: ZipOutputStream, folder: File, dirName: String) {
        folder.listFiles()?.filter { it.isFile }?.forEach { file ->
            zipOut.putNextEntry(ZipEntry(dirName + "/" + file.name))
            file.inputStream().use { it.copyTo(zipOut) }
            zipOut.closeEntry()
        }
    }

    /**
     * True when the zip holds any entry under dirName/.
     */
    fun hasSettingsFiles(zipFile: ZipFile, dirName: String): Boolean {
        return zipFile.entries().asSequence().any { it.name.startsWith("$dirName/") }
    }

    /**
     * Reads every entry under dirName/ whose name gives an id, and hands the settings to upsert.
     */
    @Throws(IOException::class)
    fun importSettingsFiles(
        zipFile: ZipFile,
        dirName: String,
        fileNameToId: (String) -> String?,
        upsert: (AutoSettings) -> Unit
    ) {
        val prefix = "$dirName/"

        for (entry in zipFile.entries()) {
            if (entry.isDirectory || !entry.name.startsWith(prefix))
                continue

            val id = fileNameToId(entry.name.substring(prefix.length)) ?: continue

            val props = Properties()
            zipFile.getInputStream(entry).use()
            {
                props.load(it)
            }

            upsert(AutoSettings(id).apply { loadFromProperties(props) })
        }
    }
}
