/*
 * Adapts the base connector's hooks to a String property on an intermediate object. The object is
 * fetched through property1 from the record on every read and write.
 */
package li.netcat.proqr.util.bind

import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1

class ToggleToRecordConnector2<T, U>(val property1: KProperty1<T, U>, val property2: KMutableProperty1<U, String>) : AbstractToggleToRecordConnector<T>() {

    override fun getPropertyValue(record: T): String {
        return property2.get(property1.get(record))
    }

    override fun setPropertyValue(record: T, key: String) {
        property2.set(property1.get(record), key)
    }
}
