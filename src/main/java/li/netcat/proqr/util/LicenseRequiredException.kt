/*
 * An exception that carries a use-case text and the payment data it concerns.
 */
package li.netcat.proqr.util

import li.netcat.swissqrmodel.SqrPaymentData

class LicenseRequiredException(val useCaseText: String, val paymentData: SqrPaymentData) : Exception()
