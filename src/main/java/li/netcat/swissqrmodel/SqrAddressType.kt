package li.netcat.swissqrmodel

/**
 * Kind of address: structured or combined (unstructured)
 */
enum class SqrAddressType(val value: String) {
    /**
     * structured address:
     * - type S (Structured): name + streetNameOrLine1/buildingNumberOrLine2/postCode/townName
     */
    TYPE_STRUCTURED("S"),

    /**
     * Unstructured address data
     * - type K (Combined): name + streetNameOrLine1 + buildingNumberOrLine2 -> 2 lines
     */
    TYPE_COMBINED("K");

    /**
     * String templates emit the one-letter code.
     */
    override fun toString(): String = value

    companion object {
        /**
         * Only an exact "K" gives TYPE_COMBINED; any other input, including "k" or "", falls back
         * to TYPE_STRUCTURED.
         */
        fun getTypeForString(value: String): SqrAddressType {
            return if (value == TYPE_COMBINED.value) {
                TYPE_COMBINED
            } else {
                TYPE_STRUCTURED
            }
        }
    }
}
