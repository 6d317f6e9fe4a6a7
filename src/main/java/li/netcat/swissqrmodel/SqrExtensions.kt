package li.netcat.swissqrmodel

import java.math.BigDecimal

import li.netcat.catbase.addLeadingZeroes
import li.netcat.catbase.toReferenceWithSpaces

/**
 * Swiss QR reference number is 27 digits long
 */
const val QRR_LENGTH = 27

/**
 * Add leading zeroes to a QRR for it to match the correct length.
 */
fun String.addQrrZeroes(): String =
    addLeadingZeroes(QRR_LENGTH)

fun String.asQrr(): String = addQrrZeroes().toReferenceWithSpaces()

/**
 * Convert an amount / total to prevent float rounding problems and garbage
 * The amount will be as such, that the built-in formatting will work.
 *
 * - Remove spaces, replace backticks by ticks and `o`/`O` by `0`
 * - Replace `,` to `.`
 * - Replace `.-` to `.00`
 * - Append `.00` if there is no `.`
 */
fun String.cleanupAmount(): String {
    // Order matters. ',' becomes '.' first, so "12,-" ends as "12.00". ".--" is replaced before
    // ".-", otherwise "12.--" would become "12.00-".
    var amount = trim()
        .replace(',', '.')
        .replace(" ", "")
        .replace("`", "'")
        .replace('o', '0')
        .replace('O', '0')
        .replace(".--", ".00")
        .replace(".-", ".00")

    if (amount.isEmpty()) {
        return amount
    }

    // "25" becomes "25.00".
    if (amount.indexOf('.') == -1) {
        amount = "$amount.00"
    }

    // BigDecimal rejects ticks, so "1'000" is returned here unformatted as "1'000.00".
    return try {
        SqrPaymentData.AMOUNT_FORMAT_WITH_TICKS.format(BigDecimal(amount))
    } catch (e: Exception) {
        // not parseable; keep the cleaned-up value
        amount
    }
}

/**
 * Converts the amount into a pure amount as used in the QR code, eliminating the ticks.
 */
fun String.toSqrAmount(): String {
    return cleanupAmount().replace("'", "")
}
