package li.netcat.proqr.rendering

import java.io.File

import li.netcat.proqr.settings.UserSettings

class UserSettingsOutputFileHelper(val settings: UserSettings) : AbstractOutputFileHelper() {
    override val userDefinedOutputDir: File?
        get() = if (settings.isDefineStoreLocation) { getStoreLocation(settings.storeLocation, settings.isYearDirectory, settings.isQuarterDirectory, settings.isMonthDirectory) } else { null }
}
