/*
 * Entry names and a size limit for the delivery zip and its index.
 */
package li.netcat.proqr.shared.deliver

object DeliveryConstants {

    const val INDEX_FILE = "index.csv"
    const val ZIP_ENTRY_PREFIX = "bills/"

    const val MAX_BILL_SIZE = 5_000_000

    fun createZipEntryName(fileName: String) = "$ZIP_ENTRY_PREFIX$fileName"

}
