/*
 * Sets each payment record's unstructured message to the configured purpose template, resolved
 * against the current row's values. Any earlier message in the record is replaced.
 */
package li.netcat.proqr.auto.process.apply

import li.netcat.catbase.log.ProgressLogger
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.util.template.TemplateResolver
import li.netcat.swissqrmodel.SqrPaymentData

class PurposeSqrDataApplier(
    settings: AutoSettings,
    headers: Array<String>,
    isTableSource: Boolean,
    logger: ProgressLogger
) : AbstractSqrDataApplier(settings, headers, isTableSource, logger) {

    private val purposeTemplate = TemplateResolver(settings.purpose, headers, isTableSource, logger)

    init {
        addResolvers(purposeTemplate)
    }

    override fun applyRow(row: Array<String>, recordNo: Int, dest: SqrPaymentData) {
        dest.unstructuredMessage = purposeTemplate.applyValues(row)
    }

}
