/*
 * Loads a record for editing and writes the edited record back.
 */
package li.netcat.proqr.util.edit

interface WritableSource<T> {
    fun loadRecord(): T
    fun saveRecord(record: T)
}
