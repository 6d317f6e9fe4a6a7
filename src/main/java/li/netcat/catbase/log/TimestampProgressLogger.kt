package li.netcat.catbase.log

import java.util.Date

import li.netcat.catbase.hh_mm_ss

/**
 * This [ProgressLogger] adds a timestamp to
 * each message, then passes it to some other
 * [ProgressLogger].
 *
 */
class TimestampProgressLogger(val delegate: ProgressLogger) : ProgressLogger {

    /**
     * Add timestamp and call delegate.
     */
    override fun log(text: String, isError: Boolean)
        = delegate.log(Date().hh_mm_ss + ' ' + text, isError)

    /**
     * Pass progress report to delegate.
     */
    override fun addText(text: String) = delegate.addText(text)

    /**
     * Only log messages get a timestamp. This class keeps no state, so error counts come from the
     * delegate.
     */
    override fun hasErrors() = delegate.hasErrors()

    override fun hasManyErrors() = delegate.hasManyErrors()

    /**
     * Finishing, and any run-once rule, is left to the delegate.
     */
    override fun finish(result: Any?) = delegate.finish(result)

    override fun isFinished() = delegate.isFinished()

}
