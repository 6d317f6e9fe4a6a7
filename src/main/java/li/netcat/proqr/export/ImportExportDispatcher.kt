/*
 * Moves selected groups of application data between this installation and one zip archive, in both
 * directions. Six constructor flags pick the groups. The same flags drive both export and import,
 * so each selected group goes to its own store or manager in a fixed order: settings, creditors,
 * licenses and bills, table configs, automations, fonts. Export builds the whole archive in memory
 * and writes the target file only once it is complete.
 */
package li.netcat.proqr.export

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

import li.netcat.proqr.acquire.LicenseManager
import li.netcat.proqr.auto.model.AutomationManager
import li.netcat.proqr.creditor.CreditorDataListStore
import li.netcat.proqr.fonts.FontManager
import li.netcat.proqr.settings.UserSettingsStore
import li.netcat.proqr.tabproc.model.TableProcessingManager
import li.netcat.proqr.util.FileException
import li.netcat.proqr.util.I18n

class ImportExportDispatcher(val settings: Boolean,
                             val creditors: Boolean,
                             val licenses: Boolean,
                             val tables: Boolean,
                             val automations: Boolean,
                             val fonts: Boolean,
                             val file: File) {

    fun export()
    {
        val dir = file.parentFile
        if(!dir.canWrite()) throw FileException.formatted(I18n.getString("exc_can_not_write_in_folder"), dir)
        // If any exporter throws while the archive is built, the exception leaves before this
        // write, so a file already at that path is not changed.
        file.writeBytes(createExportZip())
    }

    fun import()
    {
        if(!file.isFile || !file.canRead())
            throw FileException.formatted(I18n.getString("exc_can_not_read_import_file"), file)

        // Every selected importer reads from the same open ZipFile, and use closes it after the
        // last one. If one importer throws, the zip is still closed, but the groups after it in
        // this order are not imported.
        ZipFile(file).use {
            if(settings)
                UserSettingsStore.importSettings(it)
            if(creditors)
                CreditorDataListStore.importCreditors(it)
            if(licenses)
                LicenseManager.importLicensesAndBills(it)
            if(tables)
                TableProcessingManager.importTableConfigs(it)
            if(automations)
                AutomationManager.importAutomations(it)
            if(fonts)
                FontManager.importFonts(it)
        }
    }

    private fun createExportZip(): ByteArray
    {
        val byteArrayOutputStream = ByteArrayOutputStream()

        // Each exporter adds its entries to this shared stream in turn, so the order of the checks
        // below is the order of the entries in the archive.
        ZipOutputStream(byteArrayOutputStream).use { zip ->

            if(settings)
                UserSettingsStore.exportSettings(zip)
            if(creditors)
                CreditorDataListStore.exportCreditors(zip)
            if(licenses)
                LicenseManager.exportLicensesAndBills(zip)
            if(tables)
                TableProcessingManager.exportTableConfigs(zip)
            if(automations)
                AutomationManager.exportAutomations(zip)
            if(fonts)
                FontManager.exportFonts(zip)
        }

        // The bytes are read only after use has closed the ZipOutputStream, because closing
        // finishes the archive and writes its central directory; without that the bytes would not
        // be a readable zip.
        return byteArrayOutputStream.toByteArray()
    }
}
