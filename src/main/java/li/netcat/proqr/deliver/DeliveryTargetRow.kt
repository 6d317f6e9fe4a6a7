/*
 * Turns one DeliveryTarget into a row of JavaFX string properties that UI code can observe or bind
 * to. The constructor copies each target field once into its matching property and derives a
 * one-based row number from the record index. The properties are not bound to the target, so later
 * changes on either side do not reach the other.
 */
package li.netcat.proqr.deliver

import javafx.beans.property.SimpleStringProperty
import li.netcat.proqr.shared.deliver.DeliveryTarget

/**
 * The target stays a public val so callers can get from a row back to its source record.
 */
class DeliveryTargetRow(recordIndex: Int, val deliveryTarget: DeliveryTarget) {
    /**
     * One-based display number: recordIndex 0 becomes "1" and 4 becomes "5".
     */
    val number: SimpleStringProperty = SimpleStringProperty()
    /**
     * Not filled from the target, so it holds null until other code sets it.
     */
    val status: SimpleStringProperty = SimpleStringProperty()

    val receiver: SimpleStringProperty = SimpleStringProperty()
    val name: SimpleStringProperty = SimpleStringProperty()
    val address: SimpleStringProperty = SimpleStringProperty()
    val zipCity: SimpleStringProperty = SimpleStringProperty()
    val country: SimpleStringProperty = SimpleStringProperty()
    val currency: SimpleStringProperty = SimpleStringProperty()
    val amount: SimpleStringProperty = SimpleStringProperty()
    val reference: SimpleStringProperty = SimpleStringProperty()
    val purpose: SimpleStringProperty = SimpleStringProperty()
    val sender: SimpleStringProperty = SimpleStringProperty()
    val creditorIban: SimpleStringProperty = SimpleStringProperty()
    val creditorName: SimpleStringProperty = SimpleStringProperty()
    val creditorAddress: SimpleStringProperty = SimpleStringProperty()
    val creditorZipCity: SimpleStringProperty = SimpleStringProperty()
    val creditorCountry: SimpleStringProperty = SimpleStringProperty()
    val bcc: SimpleStringProperty = SimpleStringProperty()
    val file: SimpleStringProperty = SimpleStringProperty()
    val length: SimpleStringProperty = SimpleStringProperty()

    init {
        number.value = (recordIndex + 1).toString()

        // Each field is read once here, so the row shows a snapshot of the target taken at
        // construction time.
        receiver.value = deliveryTarget.receiver
        name.value = deliveryTarget.name
        address.value = deliveryTarget.address
        zipCity.value = deliveryTarget.zipCity
        country.value = deliveryTarget.country
        currency.value = deliveryTarget.currency
        amount.value = deliveryTarget.amount
        reference.value = deliveryTarget.reference
        purpose.value = deliveryTarget.purpose
        sender.value = deliveryTarget.sender
        creditorIban.value = deliveryTarget.creditorIban
        creditorName.value = deliveryTarget.creditorName
        creditorAddress.value = deliveryTarget.creditorAddress
        creditorZipCity.value = deliveryTarget.creditorZipCity
        creditorCountry.value = deliveryTarget.creditorCountry
        bcc.value = deliveryTarget.bcc
        file.value = deliveryTarget.file
        length.value = deliveryTarget.length
    }
}
