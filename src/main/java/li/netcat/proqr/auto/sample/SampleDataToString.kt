/*
 * Delegate that presents a nullable SampleData property as JSON text. Null reads as an empty
 * string. Writing empty text sets null, and any other text is parsed into new SampleData.
 */
package li.netcat.proqr.auto.sample

import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty

class SampleDataToString(private val prop: KMutableProperty0<SampleData?>) {

    operator fun getValue(thisRef: Any?, property: KProperty<*>): String {
        val sampleData = prop.get()
        return sampleData?.toJson() ?: ""
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
        val sampleData = if (value.isEmpty()) {
            null
        } else {
            SampleData().also { it.fromJson(value) }
        }
        prop.set(sampleData)
    }
}
