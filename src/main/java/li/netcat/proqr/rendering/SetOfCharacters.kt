package li.netcat.proqr.rendering

/**
 * This is a helper class to efficiently test for a large number of characters.
 *
 * Usage:
 * ```
 *     val hasZ = SetOfCharacters("xyz").getElementFrom("abz") != null
 * ```
 */
internal class SetOfCharacters(characters: String) {
    /**
     * Duplicate characters collapse, and a lookup is a set lookup rather than a scan of the
     * string.
     */
    private val characterSet: Set<Char> = characters.toSet()

    /**
     * Get the first element from the given string.
     * @param text The text to test
     * @return The matching character, or null if none of the given characters were found
     */
    fun getElementFrom(text: String): Char? {
        // Returns the first match in text order, not set order; empty text gives null.
        for (char in text) {
            if (characterSet.contains(char)) {
                return char
            }
        }
        return null
    }

}
