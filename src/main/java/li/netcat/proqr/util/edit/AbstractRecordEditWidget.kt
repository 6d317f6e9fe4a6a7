/*
 * Stores the record and listener given to attachTo, then fills the widget through onLoad. Each
 * onRecordChange runs onLoad again, and notifyChange does nothing before attachTo.
 */
package li.netcat.proqr.util.edit

abstract class AbstractRecordEditWidget<T> : RecordEditWidget<T> {

    var record: T? = null
    private var changeListener:((Any, T) -> Unit)? = null

    override fun attachTo(record: T, notifyChange: (Any, T) -> Unit) {
        this.record = record
        this.changeListener = notifyChange
        onLoad(this, record)
    }

    fun notifyChange(source: Any, record: T)
    {
        changeListener?.invoke(source, record)
    }

    override fun onRecordChange(source: Any, record: T) = onLoad(source, record)

    abstract fun onLoad(source: Any, record: T)

}
