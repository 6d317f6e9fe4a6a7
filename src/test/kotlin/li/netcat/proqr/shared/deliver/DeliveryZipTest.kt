/*
 * Packs two bills and a table of two delivery targets into a zip, reads it back with
 * DeliveryUnPacker and checks the entry names, the index, the blob content and the parity check.
 * pack builds a fresh zip in the JUnit temporary folder for each test, and targets are paired with
 * bills by position. enumerateAllEntries takes the parities returned by createZipFile and refuses
 * a list whose hash, length or count does not match.
 */
package li.netcat.proqr.shared.deliver

import java.io.File
import java.util.zip.ZipFile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

class DeliveryZipTest {

    @TempDir
    lateinit var dir: File

    /**
     * The targets differ only in receiver and name; the city holds an umlaut, so reading it back
     * shows the index keeps the encoding.
     */
    private fun target(receiver: String, name: String) = DeliveryTarget().also {
        it.receiver = receiver
        it.name = name
        it.zipCity = "8001 Zürich"
        it.currency = "CHF"
        it.amount = "1'250.00"
        it.sender = "rechnung@muster.ch"
    }

    /**
     * The two bills have different lengths, 6 and 7 bytes, so a mix-up between them shows.
     */
    private fun bill(name: String, text: String) = File(dir, name).apply { writeText(text) }

    private fun pack(): PreparedDeliveryZip {
        val table = DeliveryTable()
        table.deliveryTargets += listOf(target("anna@example.ch", "Anna Müller"), target("ben@example.ch", "Ben Meier"))
        return table.createZipFile(listOf(bill("a.pdf", "%PDF a"), bill("b.pdf", "%PDF bb")), File(dir, "prepared.zip"))
    }

    @Test
    fun `the zip holds the bills and an index that reads back with umlauts, entry names and lengths`() {
        val zip = pack()

        // The bills sit under bills/ in input order, and index.csv comes last.
        assertEquals(listOf("bills/a.pdf", "bills/b.pdf", "index.csv"), ZipFile(zip.zipFile).use { z -> z.entries().toList().map { it.name } })
        val unpacker = DeliveryUnPacker(zip.zipFile)
        val targets = unpacker.deliveryTable.deliveryTargets
        assertEquals(listOf("Anna Müller", "Ben Meier"), targets.map { it.name })
        assertEquals(listOf("8001 Zürich", "8001 Zürich"), targets.map { it.zipCity })
        assertEquals(listOf("bills/a.pdf", "bills/b.pdf"), targets.map { it.file })
        // The lengths are strings: "%PDF a" has 6 bytes and "%PDF bb" has 7.
        assertEquals(listOf("6", "7"), targets.map { it.length })
        assertEquals("%PDF bb", String(unpacker.getBlobContent(targets[1])))
    }

    @Test
    fun `the parities fit the bills, and a changed hash, length or count is refused`() {
        val zip = pack()
        val unpacker = DeliveryUnPacker(zip.zipFile)
        val seen = mutableListOf<String>()
        // The callback gets the target, its bytes and its index, in table order.
        unpacker.enumerateAllEntries(zip.parities) { target, data, id -> seen += "$id ${target.name} ${String(data)}" }
        assertEquals(listOf("0 Anna Müller %PDF a", "1 Ben Meier %PDF bb"), seen)

        fun parity(length: Int, sha256: ByteArray) = FileParity().also { it.length = length; it.sha256 = sha256 }
        val (a, b) = zip.parities
        // This uses b's length with a's hash, so only the hash is wrong; the next list is the
        // reverse case, with only the length wrong.
        val wrongHash = listOf(a, parity(b.length, a.sha256))
        val wrongLength = listOf(parity(a.length + 1, a.sha256), b)
        assertEquals("Wrong parity", assertThrows<IllegalArgumentException> { unpacker.enumerateAllEntries(wrongHash) { _, _, _ -> } }.message)
        assertEquals("Wrong blob length", assertThrows<IllegalArgumentException> { unpacker.enumerateAllEntries(wrongLength) { _, _, _ -> } }.message)
        // A parity list one entry short is refused as well, whatever its message.
        assertThrows<IllegalArgumentException> { unpacker.enumerateAllEntries(listOf(a)) { _, _, _ -> } }
        // One bill against an empty table is refused already when packing.
        assertThrows<IllegalArgumentException> { DeliveryTable().createZipFile(listOf(bill("c.pdf", "c")), File(dir, "other.zip")) }
    }
}
