/*
 * Collects key-value records into a table. put fills the current record, pushRecord closes it, and
 * collect returns a header of all keys, in first-seen order, followed by one row per record.
 */
package li.netcat.cattab.internal

class KeyValueCollector {

    private var currentRecord: KvtRecord? = null
    private val recordList = mutableListOf<KvtRecord>()

    fun pushRecord() {
        // Does nothing if put was not called since the last push, so empty records are never
        // stored.
        currentRecord?.let { record ->
            recordList.add(record)
            currentRecord = null
        }
    }

    /**
     * Returns the key's previous value in the current record, or null. A duplicate key overwrites
     * that value.
     */
    fun put(key: String, value: String): String? {
        var cr = currentRecord
        if (cr == null) {
            cr = KvtRecord()
            currentRecord = cr
        }

        return cr.map.put(key, value)
    }

    fun collect(): List<Array<String>> {
        pushRecord()

        val result = mutableListOf<Array<String>>()
        val keys = mutableSetOf<String>()
        for (record in recordList) {
            keys.addAll(record.map.keys)
        }
        val headerKeys = keys.toTypedArray()

        if (headerKeys.isEmpty()) {
            return result
        }

        result.add(headerKeys)
        for (record in recordList) {
            // A key missing from a record becomes an empty string. For example, the records {a=1}
            // and {b=2} give the rows [a,b], [1,""] and ["",2].
            val valueList = headerKeys.map { key ->
                record.map[key] ?: ""
            }.toTypedArray()
            result.add(valueList)
        }

        return result
    }

    class KvtRecord {

        val map = mutableMapOf<String, String>()

    }

}
