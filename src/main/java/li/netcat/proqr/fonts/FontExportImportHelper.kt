package li.netcat.proqr.fonts

import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

import li.netcat.catbase.readAllAndClose

/**
 * Copies the files of a folder into a zip under "dirName/" and back.
 */
class FontExportImportHelper {

    /**
     * Writes each regular, non-hidden file of the folder as the entry "dirName/fileName". Only the
     * entries are closed; the zip stream stays open.
     */
    fun exportFonts(zipOut: ZipOutputStream, folder: File, dirName: String) {
        val files = folder.listFiles() ?: emptyArray()
        for (file in files) {
            if (file.isFile && !file.isHidden) {
                zipOut.putNextEntry(ZipEntry("$dirName/${file.name}"))
                file.inputStream().use { it.copyTo(zipOut) }
                zipOut.closeEntry()
            }
        }
    }

    /**
     * Hands the name (without "dirName/") and the content of each file entry under "dirName/" to
     * onImport.
     */
    fun importFonts(zip: ZipFile, dirName: String, onImport: (name: String, data: ByteArray) -> Unit) {
        val prefix = "$dirName/"
        for (entry in zip.entries()) {
            if (!entry.isDirectory && entry.name.startsWith(prefix)) {
                onImport(entry.name.removePrefix(prefix), zip.getInputStream(entry).readAllAndClose())
            }
        }
    }
}
