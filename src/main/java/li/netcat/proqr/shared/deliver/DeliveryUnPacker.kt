/*
 * Reads a ZIP delivery archive: an index entry, parsed as CSV into a DeliveryTable, lists targets,
 * and each target names the entry holding its blob. Each public call opens the ZIP anew and closes
 * it through use, so no handle is kept between calls. enumerateAllEntries pairs each blob with a
 * caller-given parity by position and checks its length and SHA-256 before handing it to the
 * callback.
 */
package li.netcat.proqr.shared.deliver

import java.io.File
import java.security.MessageDigest
import java.util.zip.ZipFile

import li.netcat.catbase.readAllAndClose

class DeliveryUnPacker(val file: File) {
    /**
     * Parsed on first access and then cached; if the index entry is missing, this throws
     * IllegalArgumentException.
     */
    val deliveryTable: DeliveryTable by lazy {
        loadDeliveryTable()
    }

    private fun loadDeliveryTable(): DeliveryTable {
        return ZipFile(file).use { zipFile ->
            loadDeliveryTableFromZipFile(zipFile)
        }
    }

    private fun loadDeliveryTableFromZipFile(zipFile: ZipFile): DeliveryTable {
        val entry = zipFile.getEntry(DeliveryConstants.INDEX_FILE)
        if (entry != null) {
            val input = zipFile.getInputStream(entry)
            val data = input.readAllAndClose()
            return DeliveryTable().apply { loadFromCsv(data) }
        } else {
            throw IllegalArgumentException("Entry index.csv not found.")
        }
    }

    fun getBlobContent(target: DeliveryTarget): ByteArray {
        return ZipFile(file).use { zipFile ->
            loadBlobContentFromZipFile(zipFile, target)
        }
    }

    private fun loadBlobContentFromZipFile(zipFile: ZipFile, target: DeliveryTarget): ByteArray {
        val entry = zipFile.getEntry(target.file)
        if (entry != null) {
            val input = zipFile.getInputStream(entry)
            return input.readAllAndClose()
        } else {
            throw IllegalArgumentException("Entry ${target.file} not found.")
        }
    }

    /**
     * Parities are matched to targets by list index, so they must follow the index's order. A
     * count, length or hash mismatch throws, and the callbacks for earlier entries have already
     * run by then. For example, with three targets and a bad hash on the second, only id 0 reaches
     * the callback.
     */
    fun enumerateAllEntries(parities: List<FileParity>, callback: (target: DeliveryTarget, data: ByteArray, id: Int) -> Unit) {
        val messageDigest = MessageDigest.getInstance("SHA-256")
        return ZipFile(file).use { zipFile ->
            val deliveryTable = loadDeliveryTableFromZipFile(zipFile)
            val deliveryTargets = deliveryTable.deliveryTargets
            if (deliveryTargets.size != parities.size) { throw IllegalArgumentException("Unequal number of parities") }
            for (id in deliveryTargets.indices) {
                val target = deliveryTargets[id]
                val parity = parities[id]
                val data = loadBlobContentFromZipFile(zipFile, target)
                if (data.size != parity.length) { throw IllegalArgumentException("Wrong blob length") }
                messageDigest.reset()
                val digest = messageDigest.digest(data)
                if (!parity.sha256.contentEquals(digest)) { throw IllegalArgumentException("Wrong parity") }
                callback(target, data, id)
            }
        }
    }
}
