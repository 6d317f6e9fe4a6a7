/*
 * Carries a decode result: either a non-OK result code with no customer number, or an OK result
 * with the customer number.
 */
package li.netcat.proqr.esrconvert.escode

open class CodeLineValues {
    val resultCode: Int

    val customerNumber: String?

    constructor(resultCode: Int) {
        // Throws IllegalArgumentException when given RESULT_CODE_OK.
        require(resultCode != RESULT_CODE_OK)
        this.resultCode = resultCode
        customerNumber = null
    }

    constructor(custNo: String) {
        customerNumber = custNo
        resultCode = RESULT_CODE_OK
    }

    companion object {
        private const val serialVersionUID = 1L

        // result codes
        const val RESULT_CODE_OK = 0
        const val RESULT_CODE_UNSUPPORTED = 2
        const val RESULT_CODE_BAD_CUSTOMER_NUMBER = 3
    }
}
