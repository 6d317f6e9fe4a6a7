/*
 * Pairs a writable record source with factories for its edit widgets.
 */
package li.netcat.proqr.util.edit

interface RecordEditorModel<T> {
    val source: WritableSource<T>
    val widgetFactories: List<() -> RecordEditWidget<T>>
}
