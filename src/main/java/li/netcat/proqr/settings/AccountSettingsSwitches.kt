package li.netcat.proqr.settings

import java.util.Properties

/**
 * Manages a map of the account-specific settings, i.e. whether a given account
 * has specific settings or whether it uses the default [UserSettings].
 *
 * The initial state (i.e. no specific settings for any IDs) can always be achieved
 * via the creation of a new object.
 *
 * Switches can be set within one object via:
 *
 *      settings.setSpecificSettings( Id, Flag )
 *
 * And they can be queried via:
 *
 *      value = settings.hasSpecificSettings( Id )
 */
class AccountSettingsSwitches {

    private val map = mutableMapOf<String, Boolean>()

    /**
     * Unknown IDs report false, so an account that was never set uses the default settings.
     */
    fun hasSpecificSettings( accountId: String ) =
        map[accountId] ?: false

    fun setSpecificSettings( accountId: String, flag: Boolean ) {
        map[accountId] = flag
    }

    /**
     * Returns a clone of the object and all of its stored values.
     */
    fun clone(): AccountSettingsSwitches {
        // The copy is built by a round trip through Properties, so it gets its own map and later
        // changes to either object do not affect the other.
        return AccountSettingsSwitches()
            .also { settings ->
                settings.loadFromProperties( storeToProperties() )
            }
    }

    private fun getPropertyName( accountId: String ) = PREFIX + accountId

    fun storeToProperties() =
        Properties().also { props ->
            map.forEach {
                props.setProperty( getPropertyName( it.key ), if( it.value ) "true" else "false" )
            }
        }

    fun loadFromProperties( props: Properties ) {
        // Clearing first means an ID missing from props falls back to false instead of keeping an
        // earlier value.
        map.clear()

        props
            .propertyNames()
            .iterator()
            .forEach {
                // Only String keys with the prefix are read, so other entries in the same
                // Properties are ignored. Any stored value other than exactly "true" loads as
                // false.
                if( it is String && it.startsWith( PREFIX ) ) {
                    val key = it.substring( PREFIX.length )

                    setSpecificSettings( key, props.getProperty( it ) == "true" )
                }
            }
    }

    private companion object {

        private const val PREFIX = "isSpecific."
    }
}
