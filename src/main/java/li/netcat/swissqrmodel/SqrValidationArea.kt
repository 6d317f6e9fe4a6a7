package li.netcat.swissqrmodel

/**
 * Holds the information of which area a message belongs to.
 */
enum class SqrValidationArea {
    /** Validation message is related to creditor information.  */
    CREDITOR,

    /** Validation message is related to debtor information.  */
    DEBTOR,

    /** Validation message is related to global qr information, in particular the reference.  */
    GENERAL
}
