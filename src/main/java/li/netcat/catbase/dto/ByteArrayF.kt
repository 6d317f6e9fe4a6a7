/*
 * Property delegate that keeps a ByteArray as a Base64 string under a fixed key in the owner's
 * jsonObject, encoding on write and decoding on read.
 */
package li.netcat.catbase.dto

import java.util.Base64
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class ByteArrayF(private val key: String) : ReadWriteProperty<DataTransferObject, ByteArray> {

    /**
     * Base64.Decoder.decode throws IllegalArgumentException if the stored text is not valid
     * Base64.
     */
    override fun getValue(thisRef: DataTransferObject, property: KProperty<*>) =
            Base64.getDecoder().decode(thisRef.jsonObject.getString(key))

    override fun setValue(thisRef: DataTransferObject, property: KProperty<*>, value: ByteArray) {
        thisRef.jsonObject.putString(key, Base64.getEncoder().encodeToString(value))
    }
}
