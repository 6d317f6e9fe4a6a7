package li.netcat.swissqr

import java.util.Locale

/**
 * How the payment part is drawn: the creator note above the slip (empty for none), the scissors,
 * the dashed cut lines and the language of the labels.
 */
class PaymentPartLayoutParameter {
    var adText: String = ""
    var renderScissors: Boolean = true
    var renderDashedLines: Boolean = true
    var locale: Locale = Locale.GERMAN
}
