/*
 * Builds a delivery table with one target per table row, pairing each row with the payment data at
 * the same index. It returns null when delivery is off or any error is logged.
 */
package li.netcat.proqr.auto.process

import li.netcat.catbase.log.TimestampProgressLogger
import li.netcat.cattab.CatTabData
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.auto.process.apply.DeliveryDataApplier
import li.netcat.proqr.shared.deliver.DeliveryTable
import li.netcat.proqr.shared.deliver.DeliveryTarget
import li.netcat.swissqrmodel.SqrPaymentData

class DeliveryTableProducer(val progressLogger: TimestampProgressLogger){

	fun createDeliveryTable(settings: AutoSettings, tableSource: CatTabData, paymentData: List<SqrPaymentData>): DeliveryTable? {
		if(!settings.isDeliverable) return null
		if(!settings.isDoDelivery) return null

		val applier = DeliveryDataApplier(settings, tableSource.columnNames, tableSource.isTableSource, progressLogger)
		// Errors already logged, whether during the applier's setup or before it, end the build
		// with no table.
		if (progressLogger.hasErrors()) return null

		val deliveryTable = DeliveryTable()

		val count = tableSource.rowCount
		// Rows and payment data are matched by index, so a length mismatch throws instead of
		// returning null.
		if (paymentData.size != count) {
			throw IllegalArgumentException("Data lists must be of equal sizes")
		}

		for (i in 0 until count) {
			val deliveryTarget = applier.createDeliveryTarget(i, tableSource.getRowAt(i), paymentData[i])
			// One failed row discards the whole table.
			if (progressLogger.hasErrors() || deliveryTarget == null) return null
			deliveryTable.deliveryTargets.add(deliveryTarget)
		}

		return deliveryTable
	}
}
