/*
 * Holds one delivery row of eighteen string fields, all empty by default, and maps it to and from
 * a CatTab table row. storeToRow emits the fields in HEADER_NAMES order, and loadFromRow reads
 * them back in that same order through the row enumerator. Adding, removing or reordering a field
 * therefore means changing all three lists together.
 */
package li.netcat.proqr.shared.deliver

import li.netcat.cattab.LoadableFromRow
import li.netcat.cattab.StorableToRow
import li.netcat.cattab.TableRowReader

class DeliveryTarget : LoadableFromRow, StorableToRow {

    /**
     * Built per instance from HEADER_NAMES; the enumerator it returns is consumed strictly one
     * value per field in loadFromRow.
     */
    val rowReader = TableRowReader(HEADER_NAMES)

    var receiver: String = ""
    var name: String = ""
    var address: String = ""
    var zipCity: String = ""
    var country: String = ""
    var currency: String = ""
    var amount: String = ""
    var reference: String = ""
    var purpose: String = ""
    var sender: String = ""
    var creditorIban: String = ""
    var creditorName: String = ""
    var creditorAddress: String = ""
    var creditorZipCity: String = ""
    var creditorCountry: String = ""
    var bcc: String = ""
    /**
     * Set by DeliveryTable.createZipFile to the bill's zip entry name, that is bills/ followed by
     * the file name.
     */
    var file: String = ""
    /**
     * Also set by createZipFile, from the bill's byte count through toAmountSwiss.
     */
    var length: String = ""

    override fun storeToRow(): Array<String> {
        return arrayOf(
            receiver,
            name,
            address,
            zipCity,
            country,
            currency,
            amount,
            reference,
            purpose,
            sender,
            creditorIban,
            creditorName,
            creditorAddress,
            creditorZipCity,
            creditorCountry,
            bcc,
            file,
            length
        )
    }

    override fun loadFromRow(headerNames: Array<String>, row: Array<String>) {
        val values = rowReader.getRowDataEnumerator(headerNames, row)
        receiver = values.next()
        name = values.next()
        address = values.next()
        zipCity = values.next()
        country = values.next()
        currency = values.next()
        amount = values.next()
        reference = values.next()
        purpose = values.next()
        sender = values.next()
        creditorIban = values.next()
        creditorName = values.next()
        creditorAddress = values.next()
        creditorZipCity = values.next()
        creditorCountry = values.next()
        bcc = values.next()
        file = values.next()
        length = values.next()
    }

    companion object {
        /**
         * Column order here defines both the CSV header and the field order used by storeToRow and
         * loadFromRow.
         */
        val HEADER_NAMES = arrayOf(
            "RECEIVER",
            "NAME",
            "ADDRESS",
            "ZIP_CITY",
            "COUNTRY",
            "CURRENCY",
            "AMOUNT",
            "REFERENCE",
            "PURPOSE",
            "SENDER",
            "CREDITOR_IBAN",
            "CREDITOR_NAME",
            "CREDITOR_ADDRESS",
            "CREDITOR_ZIPCITY",
            "CREDITOR_COUNTRY",
            "BCC",
            "FILE",
            "LENGTH",
        )
    }

}
