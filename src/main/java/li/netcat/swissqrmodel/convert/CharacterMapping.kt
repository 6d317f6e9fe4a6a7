/*
 * Replaces accented and special Unicode letters with plain-letter spellings of one or two
 * characters, using a LinkedHashMap that the init block fills once when the object is first used.
 * convert first scans the text with one reused local key. Only when some character has an entry
 * does it hand the text to convertHeavy, which rebuilds the string; otherwise the input instance
 * comes back unchanged. contains answers the same lookup for a single character. Not every
 * replacement is ASCII: Ő, ő, Ű and ű become Ö, ö, Ü and ü.
 */
package li.netcat.swissqrmodel.convert

/**
 * Data map containing character replacements to create a QR-Code compliant character set.
 * It basically contains a unicode substitution table to ASCII characters.
 */
internal object CharacterMapping
{
    // Returns the same backing LinkedHashMap on each access, typed as a read-only Map, so no copy
    // is made.
    val map: Map<CharKey, String>
        get() = mutableMap

    // Property initializers and init blocks run in source order, so this map must stay declared
    // above the init block that fills it. LinkedHashMap keeps entries in the order they
    // are added.
    private val mutableMap = LinkedHashMap<CharKey, String>()

    // Keys compare by character, so adding the same character twice would replace the earlier text
    // rather than add a second entry.
    private fun addMapping(ch: Char, text: String) {
        val key = CharKey(ch)
        mutableMap[key] = text
    }

    // Fast path: one mutable key is reused for every character instead of allocating a key per
    // lookup. Its starting 'x' is overwritten before the first lookup, so it is never looked up
    // itself. Example: "Zürich" has no entries (ü is not in the table), so the same string is
    // returned; "Čapek" hits on its first character and goes to convertHeavy. Empty text returns
    // at once.
    fun convert(text: String): String {
        val key = CharKey('x')
        for (ch in text) {
            key.ch = ch
            if (map.containsKey(key))
                return convertHeavy(text)
        }
        return text
    }

    // Rebuilds the whole text. Mapped characters are replaced by their text, which may be longer,
    // and all others are kept as they are. Example: "Ærø" gives "AE" + "r" + "o" = "AEro", one
    // character longer than the input.
    private fun convertHeavy(text: String): String {
        return buildString {
            for (ch in text) {
                // The elvis yields either the replacement String or the original Char, and both
                // are appended through their string form.
                append(map[CharKey(ch)] ?: ch)
            }
        }
    }

    // A key of its own for each lookup, so callers on other threads don't overwrite it.
    fun contains(ch: Char): Boolean {
        return mutableMap.containsKey(CharKey(ch))
    }

    // Equality and hash use only the current ch; for example, 'Č' hashes to its code 268. Because
    // ch is mutable, a key stored in the map must never be changed, or its hash would no longer
    // match its bucket. Only convert's local key is mutated, and that key is never stored.
    internal class CharKey(char: Char) {
        var ch: Char = char

        override fun hashCode() = ch.code

        override fun equals(other: Any?) = other is CharKey && other.ch == ch
    }

    // Runs once, on first access to the object, after mutableMap has been created.
    init {
        addMapping('∅', "O")
        addMapping('Ǎ', "A")
        addMapping('ǎ', "a")
        addMapping('Ă', "A")
        addMapping('ă', "a")
        addMapping('Ā', "A")
        addMapping('ā', "a")
        addMapping('Ã', "A")
        addMapping('ã', "a")
        addMapping('Å', "A")
        addMapping('å', "a")
        addMapping('Ą', "A")
        addMapping('ą', "a")
        addMapping('Æ', "AE")
        addMapping('æ', "ae")
        addMapping('Ć', "C")
        addMapping('ć', "c")
        addMapping('Ċ', "C")
        addMapping('ċ', "c")
        addMapping('Ĉ', "C")
        addMapping('ĉ', "c")
        addMapping('Č', "C")
        addMapping('č', "c")
        addMapping('Ď', "D")
        addMapping('ď', "d")
        addMapping('Đ', "D")
        addMapping('đ', "d")
        addMapping('Ð', "D")
        addMapping('ð', "d")
        // Single-character digraphs expand to two letters and keep their case form, so the
        // title-case ǅ becomes "Dz".
        addMapping('Ǆ', "DZ")
        addMapping('ǅ', "Dz")
        addMapping('ǆ', "dz")
        addMapping('Ė', "E")
        addMapping('ė', "e")
        addMapping('ě', "e")
        addMapping('Ě', "E")
        addMapping('ĕ', "e")
        addMapping('Ĕ', "E")
        addMapping('Ē', "E")
        addMapping('ē', "e")
        addMapping('Ę', "E")
        addMapping('ę', "e")
        addMapping('Ġ', "G")
        addMapping('ġ', "g")
        addMapping('Ĝ', "G")
        addMapping('ĝ', "g")
        addMapping('Ğ', "G")
        addMapping('ğ', "g")
        addMapping('Ģ', "G")
        addMapping('ģ', "g")
        addMapping('Ĥ', "H")
        addMapping('ĥ', "h")
        addMapping('Ħ', "H")
        addMapping('ħ', "h")
        addMapping('ı', "i")
        addMapping('İ', "I")
        addMapping('Ǐ', "I")
        addMapping('ǐ', "i")
        addMapping('Ĭ', "I")
        addMapping('ĭ', "i")
        addMapping('Ī', "I")
        addMapping('ī', "i")
        addMapping('Ĩ', "I")
        addMapping('ĩ', "i")
        addMapping('Į', "I")
        addMapping('į', "i")
        addMapping('Ĳ', "IJ")
        addMapping('ĳ', "ij")
        addMapping('Ĵ', "J")
        addMapping('ĵ', "j")
        addMapping('ĸ', "k")
        addMapping('Ķ', "K")
        addMapping('ķ', "k")
        addMapping('Ĺ', "L")
        addMapping('ĺ', "l")
        addMapping('Ŀ', "L")
        addMapping('ŀ', "l")
        addMapping('Ľ', "L")
        addMapping('ľ', "l")
        addMapping('Ļ', "L")
        addMapping('ļ', "l")
        addMapping('Ł', "L")
        addMapping('ł', "l")
        addMapping('Ǉ', "LJ")
        addMapping('ǈ', "Lj")
        addMapping('ǉ', "lj")
        addMapping('Ń', "N")
        addMapping('ń', "n")
        addMapping('Ň', "N")
        addMapping('ň', "n")
        addMapping('Ņ', "N")
        addMapping('ņ', "n")
        addMapping('ŉ', "n")
        addMapping('Ǌ', "NJ")
        addMapping('ǋ', "Nj")
        addMapping('ǌ', "nj")
        addMapping('ŋ', "n")
        addMapping('Ŋ', "N")
        addMapping('Ǒ', "O")
        addMapping('ǒ', "o")
        addMapping('Ŏ', "O")
        addMapping('ŏ', "o")
        addMapping('Ō', "O")
        addMapping('ō', "o")
        addMapping('Õ', "O")
        addMapping('õ', "o")
        // The double-acute letters map to umlauts rather than to plain O/U, so this output still
        // contains non-ASCII characters.
        addMapping('Ő', "Ö")
        addMapping('ő', "ö")
        addMapping('Ø', "O")
        addMapping('ø', "o")
        addMapping('œ', "oe")
        addMapping('Œ', "OE")
        addMapping('Ŕ', "R")
        addMapping('ŕ', "r")
        addMapping('Ř', "R")
        addMapping('ř', "r")
        addMapping('Ŗ', "R")
        addMapping('ŗ', "r")
        addMapping('Ś', "S")
        addMapping('ś', "s")
        addMapping('Ŝ', "S")
        addMapping('ŝ', "s")
        addMapping('Š', "S")
        addMapping('š', "s")
        addMapping('Ş', "S")
        addMapping('ş', "s")
        addMapping('ſ', "s")
        addMapping('Ť', "T")
        addMapping('ť', "t")
        addMapping('Ţ', "T")
        addMapping('ţ', "t")
        addMapping('þ', "p")
        addMapping('Þ', "P")
        addMapping('Ŧ', "T")
        addMapping('ŧ', "t")
        addMapping('Ǔ', "U")
        addMapping('ǔ', "u")
        addMapping('Ŭ', "U")
        addMapping('ŭ', "u")
        addMapping('Ū', "U")
        addMapping('ū', "u")
        addMapping('Ũ', "U")
        addMapping('ũ', "u")
        addMapping('Ů', "U")
        addMapping('ů', "u")
        addMapping('Ų', "U")
        addMapping('ų', "u")
        addMapping('Ű', "Ü")
        addMapping('ű', "ü")
        addMapping('Ǘ', "U")
        addMapping('ǘ', "u")
        addMapping('Ǜ', "U")
        addMapping('ǜ', "u")
        addMapping('Ǚ', "U")
        addMapping('ǚ', "u")
        addMapping('Ǖ', "U")
        addMapping('ǖ', "u")
        addMapping('Ŵ', "W")
        addMapping('ŵ', "w")
        addMapping('Ý', "Y")
        addMapping('Ŷ', "Y")
        addMapping('ŷ', "y")
        addMapping('ÿ', "y")
        addMapping('Ÿ', "Y")
        addMapping('ź', "z")
        addMapping('Ź', "Z")
        addMapping('ż', "z")
        addMapping('Ż', "Z")
        addMapping('Ž', "Z")
        addMapping('ž', "z")
    }
}
