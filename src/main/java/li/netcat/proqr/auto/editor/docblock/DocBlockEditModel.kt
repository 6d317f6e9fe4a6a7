/*
 * Supplies the record editor with the writable source of DocElement records and the factories for
 * its pages, one widget per factory.
 */
package li.netcat.proqr.auto.editor.docblock

import li.netcat.proqr.auto.model.DocElement
import li.netcat.proqr.util.edit.RecordEditWidget
import li.netcat.proqr.util.edit.RecordEditorModel
import li.netcat.proqr.util.edit.WritableSource

class DocBlockEditModel(override val source: WritableSource<DocElement>) : RecordEditorModel<DocElement> {
    /**
     * Each entry is a lambda, so every call to it creates a new widget instead of handing out a
     * shared instance.
     */
    override val widgetFactories: List<() -> RecordEditWidget<DocElement>> =
            listOf(
                    { DocBlock01TypeWidget() },
                    { DocBlock02TextWidget() },
                    { DocBlock03TextLayoutWidget() },
                    { DocBlock04InfoBoxWidget() },
                    { DocBlock05ShapeWidget() },
                    { DocBlock06LineBundleWidget() },
                    { DocBlock07ImageWidget() },
                    { DocBlock99ZetLayerWidget() }
            )
}
