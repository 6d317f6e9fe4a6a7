/*
 * Holds one decoded QR text, its zero-based PDF page and the parsed payment data.
 */
package li.netcat.proqr.auto.scan

import li.netcat.swissqrmodel.SqrPaymentData

@Suppress("CdiInjectionPointsInspection")
class QrScannedData(
    val rawData: String,
    val pageIndex: Int,
    val sqrData: SqrPaymentData,
)
