/*
 * Runs the IBAN, reference, address, amount, message and billing-information checks on one
 * SqrPaymentData and gathers the failures into a SqrValidationResult. Each check reports through a
 * shared callback that appends to a fresh list, so one call returns all errors instead of stopping
 * at the first. The two mandatory flags are read during each validate call, so set them
 * beforehand. The message and billing information share a 140-character budget, each checked
 * against 140 minus the other's length.
 */
package li.netcat.swissqrmodel

import li.netcat.catbase.isQRIban
import li.netcat.swissqrmodel.validate.AmountValidator
import li.netcat.swissqrmodel.validate.IbanValidator
import li.netcat.swissqrmodel.validate.ReferenceValidator
import li.netcat.swissqrmodel.validate.SqrAddressValidator

class SqrValidator {
    /**
     * Besides addresses, this instance also does the length and character checks for the message
     * and billing information.
     */
    private val addressValidator = SqrAddressValidator()

    var isAdditionalInfoMandatory = false
    var isAmountMandatory = false

    fun validate(paymentData: SqrPaymentData): SqrValidationResult {
        val validationErrors: MutableList<SqrValidationError> = mutableListOf()
        val consumer: (SqrValidationError) -> Unit = { validationErrors.add(it) }

        IbanValidator.validateIban(paymentData.creditorIban, paymentData.referenceType, consumer)
        ReferenceValidator.validateReference(paymentData.reference, paymentData.referenceType, consumer)

        addressValidator.validateCreditorAddress(paymentData.creditorAddress, consumer)
        addressValidator.validateDebtorAddress(paymentData.debtorAddress, consumer)

        // validate amount
        AmountValidator.validateAmount(paymentData.valueAmount, isAmountMandatory, consumer)

        //validate additional information
        validateAdditionalInfo(paymentData.unstructuredMessage, paymentData.billingInformation.length, isAdditionalInfoMandatory, paymentData.creditorIban, consumer)

        //validate booking information
        validateBookingInfo(paymentData.billingInformation, paymentData.unstructuredMessage.length, consumer)

        return SqrValidationResult(validationErrors)
    }

    private fun validateBookingInfo(billingInformation: String, lengthReduction: Int, consumer: (SqrValidationError) -> Unit) {
        // Example: a 40-character message leaves 140 - 40 = 100 characters for billing
        // information.
        addressValidator.basicLengthAndCharValidation(billingInformation, SqrValidationArea.GENERAL, SqrValidationField.GEN_BILLING_INFO, consumer, 140 - lengthReduction)
    }

    private fun validateAdditionalInfo(additionalInformation: String, lengthReduction: Int, isAdditionalInfoMandatory: Boolean, iban: String, consumer: (SqrValidationError) -> Unit) {
        // An empty mandatory message is accepted when isQRIban holds for the IBAN; otherwise
        // REQUIRED is reported, and in both cases the length and character check is skipped.
        if (isAdditionalInfoMandatory && additionalInformation.isEmpty()) {  // if empty and mandatory, check if iban requires it
            if (iban.isQRIban()) {
                return
            } else {
                consumer(SqrValidationError(SqrValidationArea.GENERAL, SqrValidationField.GEN_MESSAGE, SqrValidationType.REQUIRED, additionalInformation))
                return
            }
        }
        addressValidator.basicLengthAndCharValidation(additionalInformation, SqrValidationArea.GENERAL, SqrValidationField.GEN_MESSAGE, consumer, 140 - lengthReduction)
    }


}
