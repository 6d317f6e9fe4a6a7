/*
 * Keeps only digits, '>' and '+', returning the original string if nothing was dropped.
 */
package li.netcat.proqr.shared.validate

fun String.trimCodeLine() : String {
	val sb = StringBuilder(this.length)
	this.forEach { char ->
		if ( char in '0'..'9' || char == '>' || char == '+' ) sb.append(char)
	}

	return if ( sb.length == length ) {
		this
	} else sb.toString()
}
