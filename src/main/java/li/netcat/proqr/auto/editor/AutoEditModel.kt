package li.netcat.proqr.auto.editor

import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.util.edit.RecordEditWidget
import li.netcat.proqr.util.edit.RecordEditorModel
import li.netcat.proqr.util.edit.WritableSource

/**
 * The pages of the automation and table-processing editor, in the order of their numeric
 * prefixes. Each page decides by itself whether it applies to the record.
 */
class AutoEditModel(override val source: WritableSource<AutoSettings>) : RecordEditorModel<AutoSettings> {
    override val widgetFactories: MutableList<() -> RecordEditWidget<AutoSettings>> =
            mutableListOf(
                    { Auto01TypeWidget() },
                    { Auto02DataInput() },
                    { Auto03FileSample() },
                    { Auto04Beneficiary() },
                    { Auto05AmountAndPayer() },
                    { Auto06CreationType() },
                    { Auto07Presentation() },
                    { Auto08DocElements() },
                    { Auto09DataOutput() },
                    { Auto10Delivery() },
                    { Auto11Name() }
            )
}
