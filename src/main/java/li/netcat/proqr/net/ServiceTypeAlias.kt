/*
 * Shorthand types for service payloads, plus a paged result holding one page of elements and the
 * overall element count.
 */
package li.netcat.proqr.net

typealias Param = MutableMap<String,Any>

class KeyValuePair( val key : String, val value : Any )

typealias KeyValuePairParcel = MutableList<KeyValuePair>

typealias KeyValuePairListParcel = MutableList<KeyValuePairParcel>

typealias ListDto<T> = MutableList<T>

class PagerDto<T : MutableList<E>,E>
{
	var content : T? = null
	var totalElements : Int = 0
}
