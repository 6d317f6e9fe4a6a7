/*
 * Lists the main screens, each tied to a name used for persistence, with a reverse lookup from
 * that name.
 */
package li.netcat.proqr.app

enum class MainScreenEnum(val persistName: String) {

    MANUAL("manually"),
    ESR_CONVERTER("converter"),
    TABLE_PROCESSING("tableProcessing"),
    REFERENCE_GENERATOR("referenceGenerator"),
    AUTOMATION("automation");

    companion object {

        /**
         * Does a linear scan with exact, case-sensitive matching and returns null for an unknown
         * name, so callers must pick a fallback.
         */
        fun mainScreenForName(persistName: String): MainScreenEnum? {
            for (mse in values()) {
                if (mse.persistName == persistName) return mse
            }
            return null
        }

    }

}
