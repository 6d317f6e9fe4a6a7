package li.netcat.proqr.auto.process.apply

import li.netcat.catbase.log.ProgressLogger
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.util.template.TemplateResolver
import li.netcat.swissqrmodel.SqrPaymentData

abstract class AbstractSqrDataApplier (val settings: AutoSettings, val headers:Array<String>, val isTableSource: Boolean, val logger: ProgressLogger) {

	private val resolvers = mutableListOf<TemplateResolver>()

	/**
	 * Subclasses register each resolver here; the error checks below only see registered ones.
	 */
	fun addResolvers(vararg resolver:TemplateResolver) {
		resolvers.addAll(resolver.asList())
	}

	/**
	 * True when any registered resolver reports an invalid variable or an invalid template.
	 */
	fun hasErrors():Boolean {
		resolvers.forEach { resolver ->
			if(resolver.hasInvalidVariable || resolver.hasInvalidTemplate) return true
		}
		return false
	}

	fun hasInvalidVariables():Boolean {
		resolvers.forEach { resolver ->
			if(resolver.hasInvalidVariable) return true
		}
		return false
	}

	fun hasInvalidTemplate():Boolean {
		resolvers.forEach { resolver ->
			if (resolver.hasInvalidTemplate) return true
		}
		return false
	}

	/**
	 * Apply the values of a data record to the given dest.
	 * @param row values of the data record.
	 * @param recordNo the number of the data record.
	 * @param dest the payment data structure to apply the values to, mutated by reference.
	 */
	abstract fun applyRow(row: Array<String>, recordNo:Int, dest: SqrPaymentData)
}
