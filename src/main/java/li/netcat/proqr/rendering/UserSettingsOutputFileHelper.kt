/*
 * Takes the output folder from user settings: the store location with optional year, quarter and
 * month subfolders, or null when disabled.
 */
package li.netcat.proqr.rendering

import java.io.File

import li.netcat.proqr.settings.UserSettings

class UserSettingsOutputFileHelper(val settings: UserSettings) : AbstractOutputFileHelper() {
    override fun getUserDefinedOutputDir(): File? = if (settings.isDefineStoreLocation) { getStoreLocation(settings.storeLocation, settings.isYearDirectory, settings.isQuarterDirectory, settings.isMonthDirectory) } else { null }
}
