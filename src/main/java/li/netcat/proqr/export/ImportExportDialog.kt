/*
 * Opens a window-modal dialog that holds either the import panel or the export panel. A non-null
 * ImportDataContent sends the dialog to the import panel together with that content. Null sends it
 * to the export panel. onImportClicked lets the user pick an export file, remembers its folder,
 * analyses the file and opens this dialog for importing.
 */
package li.netcat.proqr.export

import java.io.File

import javafx.stage.FileChooser
import javafx.stage.Modality

import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.settings.GuiSettings
import li.netcat.proqr.util.GenericEditDialog
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.LayoutConstants

class ImportExportDialog(importData: ImportDataContent?) :
    GenericEditDialog("ImportExportDialog2", LayoutConstants.IMPORT_EXPORT_STAGE_WIDTH, LayoutConstants.IMPORT_EXPORT_STAGE_HEIGHT)
{
    init
    {
        dialogStage.title = I18n.getString("wrd_import_export")

        dialogStage.initModality(Modality.WINDOW_MODAL)

        if (importData != null)
            // Passes the analysed content on with the import factory, so the panel can show
            // matching rows.
            forwardToTargetPanel(ImportEditPanelFactory, importData)
        else
            forwardToTargetPanel(ExportEditPanelFactory)
    }

    companion object
    {
        fun onImportClicked()
        {
            val fileChooser = FileChooser()

            fileChooser.title = I18n.getString("wrd_open_export_file")

            val importExportDirectoryName = GuiSettings.importExportDirectory

            // Any failure while setting the start folder, or a folder that is gone, is ignored, so
            // the open dialog still appears.
            try
            {
                // Stored folder if set, else the home folder. A path that is not an existing
                // directory becomes null, which leaves the dialog's default folder.
                fileChooser.initialDirectory =
                    (if (importExportDirectoryName.isNotEmpty())
                        File(importExportDirectoryName)
                    else
                        File(System.getProperty("user.home"))).takeIf { it.isDirectory }
            }
            catch (_: Exception)
            {
            }

            fileChooser.extensionFilters.add(
                FileChooser.ExtensionFilter("ProQR Export", "*.pqrx")
            )

            // Returns null if the user cancels. No folder is stored and no dialog opens.
            val file = fileChooser.showOpenDialog(ProQrInstance.primaryStage)

            if (file != null)
            {
                // Shares the remembered folder with the export panel's save dialog.
                GuiSettings.importExportDirectory = file.parentFile!!.canonicalPath

                val importData = ImportDataContent(file)
                // Throws FileException for a missing or unreadable file. Nothing here catches it,
                // so in that case the dialog is not shown.
                importData.analyzeContent()

                ImportExportDialog(importData).show()
            }
        }
    }
}
