/*
 * Holds one extracted link: a URL, its text and a match number.
 */
package li.netcat.catbase.parse

class Link constructor(var fURL: String?, var fText: String?, var fMatch: Int) {

    override fun toString(): String {
        return fURL + " (" + fMatch + ") " + fText
    }
}
