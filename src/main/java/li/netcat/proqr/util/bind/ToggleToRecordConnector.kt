/*
 * Adapts a single String property on the record to the base connector's hooks, so the stored key
 * is read and written directly.
 */
package li.netcat.proqr.util.bind

import kotlin.reflect.KMutableProperty1

class ToggleToRecordConnector<T>(val property: KMutableProperty1<T, String>) : AbstractToggleToRecordConnector<T>() {

    override fun getPropertyValue(record: T): String {
        return property.get(record)
    }

    override fun setPropertyValue(record: T, key: String) {
        property.set(record, key)
    }
}
