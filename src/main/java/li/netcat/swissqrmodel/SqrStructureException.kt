package li.netcat.swissqrmodel

import java.io.IOException

/**
 * Signals a structural error in swiss qr code text.
 */
class SqrStructureException(message: String) : IOException(message)
