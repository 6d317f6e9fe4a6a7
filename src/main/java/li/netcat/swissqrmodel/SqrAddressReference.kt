package li.netcat.swissqrmodel

/**
 * types of the addresses for the class
 * there is more than one used in the payment data
 */
enum class SqrAddressReference {
    /**
     * use this reference type if you create/modify the address of the creditor (Adressinformation Creditor bzw. Zahlungsempfänger)
     */
    CREDITOR,

    /**
     * use this reference type if you create/modify the address of the ultimate creditor
     */
    ULTIMATE_CREDITOR,

    /**
     * use this reference type if you create/modify the address of the debitor
     */
    DEBITOR
}
