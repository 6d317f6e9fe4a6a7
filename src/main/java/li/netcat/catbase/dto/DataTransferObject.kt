package li.netcat.catbase.dto

import li.netcat.catbase.json.JsonObject

/**
 * Data transfer object base class.
 *
 * @property jsonObject JSON object storage.
 */
open class DataTransferObject constructor() {

    var jsonObject: JsonObject = JsonObject()

    /**
     * Sub-object wrappers made by ObjectF and ObjectFN, keyed by JSON key, so repeated reads
     * return one instance.
     */
    val subObjectMap: MutableMap<String, Any> by lazy {
        mutableMapOf<String, Any>()
    }

    open fun toJson(): String = jsonObject.toString()

    open fun fromJson(jsonString: String) {
        // The storage is replaced, so the cached sub-object wrappers, which share the old one, go too.
        jsonObject = JsonObject(jsonString)
        subObjectMap.clear()
    }
}
