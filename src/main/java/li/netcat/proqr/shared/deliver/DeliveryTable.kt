/*
 * Holds the delivery targets of one batch and converts them to and from CSV through CatTabData.
 * createZipFile pairs each bill file with the target at the same index and writes every bill as an
 * entry under the bills/ prefix. It fills in each target's file and length, then appends index.csv
 * built from the updated targets. It returns the files and the zip together with a length and
 * SHA-256 record for each bill.
 */
package li.netcat.proqr.shared.deliver

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import li.netcat.catbase.readAllAndClose
import li.netcat.catbase.toAmountSwiss
import li.netcat.cattab.CatTabData

class DeliveryTable {

    val deliveryTargets: MutableList<DeliveryTarget> = ArrayList()

    fun loadFromCsv(csvData: ByteArray) {
        // Replaces any existing targets rather than appending to them.
        deliveryTargets.clear()
        val data = CatTabData()
        data.readCsvContent(csvData)
        deliveryTargets.addAll(data.asRecords { DeliveryTarget() })
    }

    @Throws(IOException::class)
    fun storeToCsv(): ByteArray {
        val data = CatTabData()
        data.setRecords(DeliveryTarget.HEADER_NAMES, deliveryTargets)
        data.charSet = Charsets.ISO_8859_1
        data.separatorChar = ';'
        return data.toCsvContent()
    }

    fun createZipFile(billFiles: List<File>, zipFile: File): PreparedDeliveryZip {
        val count = billFiles.size
        // Checked before the zip is opened, so a mismatch creates no output file.
        if (count != deliveryTargets.size) {
            throw IllegalArgumentException("Number of files and delivery targets do not match")
        }
        (0 until count).forEach { i ->
            val target = deliveryTargets[i]
            val billFile = billFiles[i]
            target.file = DeliveryConstants.createZipEntryName(billFile.name)
        }
        val parities = ArrayList<FileParity>()
        val digest = MessageDigest.getInstance("SHA-256")
        ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile))).use { zip ->
            (0 until count).forEach { i ->
                val target = deliveryTargets[i]
                val billFile = billFiles[i]
                target.file = DeliveryConstants.createZipEntryName(billFile.name)
                zip.putNextEntry(ZipEntry(target.file))
                // Each bill is read fully into memory so the same bytes feed the digest, the
                // recorded length and the zip entry.
                val data = FileInputStream(billFile).readAllAndClose()
                val parity = FileParity()
                digest.reset()
                parity.length = data.size
                parity.sha256 = digest.digest(data)
                parities.add(parity)
                target.length = data.size.toAmountSwiss()
                zip.write(data)
                zip.closeEntry()
            }

            // Written last so the index carries the file and length values just set on every
            // target.
            val indexCsv = storeToCsv()
            zip.putNextEntry(ZipEntry(DeliveryConstants.INDEX_FILE))
            zip.write(indexCsv)
            zip.closeEntry()
        }

        return PreparedDeliveryZip(billFiles, zipFile, parities)
    }

}
