package li.netcat.catbase.log

/**
 * Buffer all log output inside a [StringBuffer].
 *
 */
class BufferedProgressLogger : DefaultProgressLogger() {

    /** Log buffer */
    val buffer = StringBuffer()

    /**
     * Log warning or error message.
     *
     * @param text Log message
     * @param isError Error flag
     */
    override fun log(text: String, isError: Boolean) {
        // The parent call counts errors, so hasErrors and hasManyErrors still work when output is
        // buffered.
        super.log(text, isError)
        buffer.append(text)
        // Each log message ends its own line, but progress text below is appended with no
        // separator.
        buffer.append('\n')
    }

    /**
     * Add progress report message.
     *
     * @param text Progress report
     */
    override fun addText(text: String) {
        super.addText(text)
        buffer.append(text)
    }

    /**
     * Get current log output.
     *
     * @return Log buffer
     */
    fun getLog(): String {
        return buffer.toString()
    }

}
