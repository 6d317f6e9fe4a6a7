package li.netcat.catbase.log

/**
 * This [ProgressLogger] also logs output
 * to some [ProgressLogger] delegate.
 *
 */
class DelegatorProgressLogger(val delegate: ProgressLogger) : DefaultProgressLogger() {

    /**
     * Count errors and pass log message to delegate.
     */
    override fun log(text: String, isError: Boolean) {
        // Errors are counted here and again by the delegate.
        super.log(text, isError)
        delegate.log(text, isError)
    }

    /**
     * Pass progress report to delegate.
     */
    override fun addText(text: String) {
        // Progress text is only forwarded, never kept here.
        delegate.addText(text)
    }

}
