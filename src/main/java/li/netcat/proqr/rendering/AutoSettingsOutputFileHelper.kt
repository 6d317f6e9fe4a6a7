/*
 * Derives the folder and file name for automatic processing from AutoSettings, with per-run
 * overrides set through its three nullable fields.
 */
package li.netcat.proqr.rendering

import java.io.File
import li.netcat.proqr.auto.model.AutoSettings

class AutoSettingsOutputFileHelper(val settings: AutoSettings) : AbstractOutputFileHelper() {

    var originalBaseFileName: String? = null

    var customFileName: String? = null

    var customStoreLocation: String? = null

    init {
        // Copied once at construction; later changes to the setting are not seen.
        createSubDirectory = settings.isGroupDirectory
    }

   /**
    * A non-null customStoreLocation replaces only the base folder; the year, quarter and month
    * nesting still comes from the settings.
    */
   override fun getUserDefinedOutputDir(): File {
       val location = customStoreLocation
       return if (location == null) {
            getStoreLocation(
                settings.storeLocation,
                settings.isYearDirectory,
                settings.isQuarterDirectory,
                settings.isMonthDirectory
            )
        } else {
            getStoreLocation(
                location,
                settings.isYearDirectory,
                settings.isQuarterDirectory,
                settings.isMonthDirectory
            )
        }
    }

    override fun getUserDefinedFileName(): String? {
        return if (settings.isKeepOriginalFileName) {
            // May be null, and then createFileName falls back to the generated name.
            originalBaseFileName
        } else {
            customFileName
        }
   }
}
