/*
 * Entry for a combo box that shows the translation of its key, looked up on the first toString
 * call. Equality and hash use only the key, so entries with equal keys match.
 */
package li.netcat.proqr.widgets

import li.netcat.proqr.util.I18n

class TextComboBoxEntry(val key: String) {

    private val text: String by lazy { I18n.getStringWithFallback(key) }

    override fun toString(): String {
        return text
    }

    override fun equals(other: Any?): Boolean {
        if (other is TextComboBoxEntry) {
            return other.key == key
        }
        return false
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }
}
