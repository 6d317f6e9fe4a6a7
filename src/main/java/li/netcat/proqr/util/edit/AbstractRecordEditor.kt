package li.netcat.proqr.util.edit

import javafx.scene.Node

abstract class AbstractRecordEditor<T>(val model: RecordEditorModel<T>)
{

    val subWidgets: MutableList<RecordEditWidget<T>> = ArrayList()
    var doneCallback: (() -> Unit)? = null
    abstract val widget: Node
    /**
     * Loaded once at construction; every sub-widget edits this same instance, and saveRecord
     * writes it back.
     */
    val record = model.source.loadRecord()

    fun initWidgets()
    {
        model.widgetFactories.forEach {
            val widget = it.invoke()
            // Each widget's changes are broadcast to all sub-widgets, its sender included.
            widget.attachTo(record, ::notifyRecordChange)
            subWidgets.add(widget)
        }
    }

    open fun notifyRecordChange(source: Any, record: T) = subWidgets.forEach { it.onRecordChange(source,record)}

    fun onCancelClicked()
    {
        doneCallback?.invoke()
    }

    /**
     * Asks every page that applies; each shows its own errors at its fields.
     */
    fun firstPageWithErrors(): RecordEditWidget<T>? =
        subWidgets.filter { it.isApplicable(isWizard, record) && it.hasErrors(record) }.firstOrNull()

    /**
     * Brings the given page into view, so its errors can be seen.
     */
    abstract fun showPage(page: RecordEditWidget<T>)

    abstract val isWizard: Boolean

    fun onSaveClicked()
    {
        // With errors the editor stays open on the first page that has them, and nothing is saved.
        firstPageWithErrors()?.let { showPage(it); return }
        // Saves before the done callback runs.
        saveRecord()
        doneCallback?.invoke()
    }

    fun saveRecord()
    {
        model.source.saveRecord(record)
    }

}
