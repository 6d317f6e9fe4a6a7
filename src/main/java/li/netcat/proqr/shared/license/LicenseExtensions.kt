package li.netcat.proqr.shared.license

import li.netcat.swissqrmodel.SqrAddress
import li.netcat.swissqrmodel.SqrAddressType

/**
 * Loads data from a [SqrAddress] into this [LicenseeAddress].
 */
fun LicenseeAddress.loadFrom(sqr: SqrAddress) {
  this.name = sqr.name

  // For an unstructured address, street, building number, post code and town keep their earlier
  // values.
  if (sqr.isStructured) {
    this.streetName = sqr.streetNameOrLine1
    this.buildingNumber = sqr.buildingNumberOrLine2
    this.postCode = sqr.postCode
    this.townName = sqr.townName
  }

  this.countryCode = sqr.countryCode
}

/**
 * Stores data from this [LicenseeAddress] as structured address into the [sqr] [SqrAddress].
 */
fun LicenseeAddress.storeTo(sqr: SqrAddress) {
  // The address is always written as structured, whatever its earlier type was.
  sqr.addressType = SqrAddressType.TYPE_STRUCTURED
  sqr.name = this.name
  sqr.streetNameOrLine1 = this.streetName
  sqr.townName = this.townName
  sqr.buildingNumberOrLine2 = this.buildingNumber
  sqr.postCode = this.postCode
  sqr.countryCode = this.countryCode
}
