/*
 * Points delivery output at the deliveryStore folder and names a prepared zip archive inside it.
 */
package li.netcat.proqr.rendering

import java.io.File
import li.netcat.proqr.auto.model.AutoSettings

class AutoSettingsDeliveryOutputFileHelper(val settings: AutoSettings) : AbstractOutputFileHelper() {

    public override fun getUserDefinedOutputDir(): File {
        // A blank value falls back to the default folder.
        val location = settings.deliveryStore.trim()
        return if (location.isEmpty()) {
            getDefaultOutputDir()
        } else {
            File(location)
        }
    }

    fun getPreparedDeliveryZipOutput(): File {
        val targetDir = getOutputFolder()
        // Null name and data reduce the generated part to the timestamp plus any index suffix.
        val fileName = "prepared_" + createFileName(null, null, ".zip")
        return File(targetDir, fileName)
    }

}
