/*
 * Checks that a DataTransferObject subclass built from field delegates writes every kind of field
 * to JSON and reads it back through fromJson. It also checks that keys missing from the JSON read
 * as defaults, and that a nested object or list read before fromJson shows the new content
 * afterwards.
 */
package li.netcat.catbase.dto

import java.util.Date
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class DataTransferObjectTest {

    /**
     * The nested type, used both as a single object and as a list element.
     */
    class Address : DataTransferObject() {
        var town by StringF("town")
    }

    /**
     * One property for each delegate kind; the string given to each delegate is its JSON key.
     */
    class Bill : DataTransferObject() {
        var name by StringF("name")
        var amount by DoubleF("amount")
        var creditor by ObjectF("creditor") { Address() }
        var debtors by ObjectListF("debtors") { Address() }
        var tags by StringListF("tags")
        var issued by DateF("issued")
        var paid by DateFN("paid")
        var copies by IntFN("copies")
    }

    @Test
    fun `a DTO with nested object, list and date round-trips through JSON`() {
        val bill = Bill()
        bill.name = "Miete"
        bill.amount = 1234.5
        // Edits on the nested object read from the parent reach the parent's JSON.
        bill.creditor.town = "Bern"
        bill.debtors = listOf(Address().apply { town = "Chur" }, Address().apply { town = "Sion" })
        bill.tags = listOf("a", "b")
        bill.issued = Date(1_717_150_000_000)

        // A fresh Bill reads the JSON text, so every value asserted below has passed through
        // toJson and fromJson and not through shared objects.
        val copy = Bill()
        copy.fromJson(bill.toJson())

        assertEquals("Miete", copy.name)
        assertEquals(1234.5, copy.amount)
        assertEquals("Bern", copy.creditor.town)
        assertEquals(listOf("Chur", "Sion"), copy.debtors.map { it.town })
        assertEquals(listOf("a", "b"), copy.tags)
        assertEquals(Date(1_717_150_000_000), copy.issued)
        // paid and copies are never assigned, and after the round trip they read null rather than
        // a default value.
        assertNull(copy.paid)
        assertNull(copy.copies)
    }

    @Test
    fun `missing keys read as defaults, and a list or nested object read after fromJson is the new one`() {
        val bill = Bill()
        // Only the debtors key is present; the list is built from the JSON array, one Address for
        // each element.
        bill.fromJson("""{"debtors":[{"town":"Chur"}]}""")
        assertEquals(listOf("Chur"), bill.debtors.map { it.town })

        // A nested object read before fromJson reads the new content after it.
        assertEquals("", bill.creditor.town)
        bill.fromJson("""{"creditor":{"town":"Bern"}}""")
        assertEquals("Bern", bill.creditor.town)

        // An empty JSON object resets every field: the expected values are the defaults of each
        // kind, for example Date(0) for a date and an empty list for lists, and creditor.town
        // drops from "Bern" back to "".
        bill.fromJson("{}")
        assertEquals("", bill.name)
        assertEquals(0.0, bill.amount)
        assertEquals(emptyList<Address>(), bill.debtors)
        assertEquals(emptyList<String>(), bill.tags)
        assertEquals(Date(0), bill.issued)
        assertEquals("", bill.creditor.town)
    }
}
