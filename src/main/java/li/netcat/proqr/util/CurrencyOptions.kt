/*
 * Offers CHF and EUR as currency choices. getOption maps "EUR" to euro and every other string,
 * including unknown codes, to CHF.
 */
package li.netcat.proqr.util

import javafx.collections.FXCollections
import javafx.collections.ObservableList
import li.netcat.swissqrmodel.SqrCurrency

object CurrencyOptions {
    var options: ObservableList<SqrCurrency> = FXCollections.observableArrayList(SqrCurrency.CHF, SqrCurrency.EUR)

    fun getOption(iso: String): SqrCurrency{
        return if(iso == "EUR") SqrCurrency.EUR else SqrCurrency.CHF
    }
}
