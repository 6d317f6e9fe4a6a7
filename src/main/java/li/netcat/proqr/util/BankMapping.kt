/*
 * Reads a tab-separated resource of bank records into a map keyed by numeric bank id the first
 * time the object is used. It then resolves an IBAN to a bank entry by parsing characters 4 to 8
 * as that id.
 */
package li.netcat.proqr.util

object BankMapping {
    data class BankEntry(val bic: String, val displayName: String, val longName: String, val addrLine: String)

    var mapping: Map<Int,BankEntry> = mutableMapOf()

    init{ load() }

    fun load(){
        try{
            javaClass.getResourceAsStream("/Banks.records").bufferedReader().use { br ->
                val map = mutableMapOf<Int,BankEntry>()
                var line: String? = br.readLine()
                while (line != null) {
                    val cols = line.split('\t')
                    // Two columns: alias of an already listed id; five columns: full bank record
                    if(cols.size == 2){
                        val fromId = cols[0].toInt()
                        val toId = cols[1].toInt()
                        // An alias line must come after the line it points to; otherwise the
                        // exception aborts the whole load.
                        map[fromId] = map[toId] ?: throw IllegalStateException()
                    }
                    else if(cols.size == 5) {
                        val id = cols[0].toInt()
                        val bic = cols[1]
                        val longName = cols[2]
                        val displayNameIn = cols[3]
                        // An empty display column falls back to the long name.
                        val displayName = if(displayNameIn.isEmpty()) longName else displayNameIn
                        val addrLine = cols[4]
                        map[id] = BankEntry(bic, displayName, longName, addrLine)
                    }
                    line = br.readLine()
                }
                // The map is only swapped in after the whole file parses, so any failure leaves
                // the previous, initially empty mapping.
                mapping = map
            }
        }
        catch(e: Exception){
            e.printStackTrace()
        }
    }

    fun getBankDisplayNameForIban(ibanStr: String): String{
        return getBankEntryForIban(ibanStr)?.displayName ?: ""
    }

    fun getBankEntryForIban(ibanStr: String): BankEntry?{
        if(ibanStr.length > 9){
            // For example, "LI21088100002324013AA" yields "08810", which parses to 8810.
            val bankIdStr = ibanStr.substring(4, 9)
            // A non-numeric id throws, the exception is swallowed, and the method falls through to
            // return null.
            try{ return mapping[bankIdStr.toInt()] }catch (e: Exception){}
        }
        return null
    }
}
