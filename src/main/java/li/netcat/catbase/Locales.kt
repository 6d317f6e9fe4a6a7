/*
 * Holds shared Locale constants, here German as used in Switzerland.
 */
package li.netcat.catbase

import java.util.Locale

object Locales {
    val SWITZERLAND_GERMAN: Locale = Locale("de", "CH")
}
