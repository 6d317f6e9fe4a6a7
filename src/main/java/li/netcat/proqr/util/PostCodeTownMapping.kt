package li.netcat.proqr.util

/**
 * Swiss and Liechtenstein four-digit post codes with their town, read from "/PostCodes.records"
 * (tab-separated: post code, town name, country code).
 */
object PostCodeTownMapping {
    data class TownEntry(val townName: String, val countryCode: String)

    var mapping: Map<String, TownEntry> = mutableMapOf()

    init{ load() }

    fun load(){
        try{
            javaClass.getResourceAsStream("/PostCodes.records").bufferedReader().use { br ->
                val map = mutableMapOf<String, TownEntry>()
                var line: String? = br.readLine()
                while (line != null) {
                    val cols = line.split('\t')
                    // A post code listed twice keeps its first town.
                    if (cols.size == 3) {
                        map.putIfAbsent(cols[0], TownEntry(cols[1], cols[2]))
                    }
                    line = br.readLine()
                }
                // Swapped in only after the whole file is read, like BankMapping.
                mapping = map
            }
        }
        catch(e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Null for a text that is not a listed post code.
     */
    fun getTownEntryForPostalCode(postCode: String): TownEntry? = mapping[postCode]
}
