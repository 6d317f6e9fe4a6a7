/*
 * Sets each payment record's reference to the configured QR reference template, resolved against
 * the current row's values. The text is stored as resolved, with no format check in this class.
 */
package li.netcat.proqr.auto.process.apply

import li.netcat.catbase.log.ProgressLogger
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.util.template.TemplateResolver
import li.netcat.swissqrmodel.SqrPaymentData

class QrReferenceSqrDataApplier(
    settings: AutoSettings,
    headers: Array<String>,
    isTableSource: Boolean,
    logger: ProgressLogger
) : AbstractSqrDataApplier(settings, headers, isTableSource, logger) {

    private val referenceTemplate = TemplateResolver(settings.qrReference, headers, isTableSource, logger)

    init {
        addResolvers(referenceTemplate)
    }

    override fun applyRow(row: Array<String>, recordNo: Int, dest: SqrPaymentData) {
        dest.reference = referenceTemplate.applyValues(row)
    }

}
