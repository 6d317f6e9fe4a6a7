/*
 * Records which of six data categories an import file holds. analyzeContent opens the file as a
 * zip archive and asks each category's manager or store whether its entries are present.
 * ImportEditPanel later uses the resulting flags to show only the matching rows.
 */
package li.netcat.proqr.export

import java.io.File
import java.util.zip.ZipFile

import li.netcat.proqr.acquire.LicenseManager
import li.netcat.proqr.auto.model.AutomationManager
import li.netcat.proqr.creditor.CreditorDataListStore
import li.netcat.proqr.fonts.FontManager
import li.netcat.proqr.settings.UserSettingsStore
import li.netcat.proqr.tabproc.model.TableProcessingManager
import li.netcat.proqr.util.FileException
import li.netcat.proqr.util.I18n

class ImportDataContent(val file: File)
{
    var hasSettings = false

    var hasCreditors = false

    var hasLicenses = false

    var hasTableProcessings = false

    var hasAutomations = false

    var hasFonts = false

    fun analyzeContent()
    {
        // Clears the earlier results before a new read, so a failed read does not leave these
        // flags from a previous analysis.
        hasSettings = false
        hasCreditors = false
        hasLicenses = false
        hasTableProcessings = false
        hasAutomations = false

        if (file.isFile && file.canRead())
        {
            // use closes the archive even if one of the checks throws. A file that is not a valid
            // zip makes the ZipFile constructor throw before any flag is set.
            ZipFile(file).use {
                hasSettings = UserSettingsStore.hasSettings(it)
                hasCreditors = CreditorDataListStore.hasCreditors(it)
                hasLicenses = LicenseManager.hasLicensesOrBills(it)
                hasTableProcessings = TableProcessingManager.hasTableProcessings(it)
                hasAutomations = AutomationManager.hasAutomations(it)
                hasFonts = FontManager.hasFonts(it)
            }
        }
        else
        {
            // A missing file, a directory or an unreadable file raises a FileException carrying
            // the file, and the archive is never opened.
            throw FileException.formatted(
                I18n.getString("exc_can_not_read_import_file"),
                file
            )
        }
    }
}
