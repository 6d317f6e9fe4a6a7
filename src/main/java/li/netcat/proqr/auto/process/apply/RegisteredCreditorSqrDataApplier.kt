/*
 * Copies one stored creditor's data into every payment record. The creditor is looked up once, at
 * construction, by the configured creditor id. If none is found, an error is logged right away and
 * each later row leaves the record unchanged.
 */
package li.netcat.proqr.auto.process.apply

import li.netcat.catbase.log.ProgressLogger
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.creditor.CreditorData
import li.netcat.proqr.creditor.CreditorDataListStore
import li.netcat.proqr.util.I18n
import li.netcat.swissqrmodel.SqrPaymentData

class RegisteredCreditorSqrDataApplier(
    settings: AutoSettings,
    headers: Array<String>,
    isTableSource: Boolean,
    logger: ProgressLogger
) : AbstractSqrDataApplier(settings, headers, isTableSource, logger) {

    val creditorData: CreditorData? = CreditorDataListStore.getCreditorData(settings.creditorId)

    init {
        if (creditorData == null) {
            logger.log(I18n.getString("err_no_beneficiary"), true)
        }
    }

    override fun applyRow(row: Array<String>, recordNo: Int, dest: SqrPaymentData) {
        creditorData?.storeTo(dest)
    }

}
