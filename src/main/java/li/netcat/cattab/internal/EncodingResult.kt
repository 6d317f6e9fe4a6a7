/*
 * Chosen charset plus the bytes to decode, which may lack their leading byte order mark.
 */
package li.netcat.cattab.internal

import java.nio.charset.Charset

class EncodingResult(val charSet : Charset, val data : ByteArray)
