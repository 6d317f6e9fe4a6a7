/*
 * Holds the locale for customer-info texts, German unless changed.
 */
package li.netcat.proqr.rendering

import java.util.Locale

class CustomerInfoData {

    var locale: Locale = Locale.GERMAN

}
