/*
 * Holds payment data, a file-content cache and the position and size of an optional custom logo;
 * the numbers default to 0.0.
 */
package li.netcat.proqr.rendering

import java.io.File
import li.netcat.proqr.auto.process.FileContentCache
import li.netcat.swissqrmodel.SqrPaymentData

class LogoRenderingData(
    val paymentData: SqrPaymentData,
    var fileContentCache: FileContentCache
) {
    var hasCustomLogo = false
    var logoFile: File? = null
    var horizontal: Double = 0.0
    var vertical: Double = 0.0
    var height: Double = 0.0
}
