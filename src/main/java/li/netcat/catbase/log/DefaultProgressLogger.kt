package li.netcat.catbase.log

/**
 * Base logger which counts errors.
 *
 */
open class DefaultProgressLogger: ProgressLogger {

    /** Error counter */
    private var errors = 0

    /** Finished state */
    private var finished = false

    /** Task result */
    var result: Any? = null

    /** Callback to be called when task is finished */
    var finishCallback: ((Any?) -> Unit)? = null

    /**
     * Log warning or error message.
     *
     * @param text Log message
     * @param isError Error flag
     */
    override fun log(text: String, isError: Boolean) {
        if (isError) {
            errors++
        }
    }

    /**
     * Add progress report.
     *
     * Ordinary progress messages are not printed.
     *
     * @param text Progress report message
     */
    override fun addText(text: String) {
        // no-op
    }

    /**
     * Are there any errors?
     */
    override fun hasErrors(): Boolean {
        return errors > 0
    }

    /**
     * Are there many errors?
     */
    override fun hasManyErrors(): Boolean {
        // True from the eleventh error on.
        return errors > 10
    }

    /**
     * Reset error counter.
     */
    fun resetErrors() {
        // The finished state and result stay as they are.
        errors = 0
    }

    /**
     * Finish task.
     *
     * @param result Some object with the result of the task
     */
    override fun finish(result: Any?) {
        // Only the first finish counts; later calls keep the first result and never run the
        // callback again.
        if (finished) return
        // The flag is set before the callback runs, so a callback that calls finish again returns
        // at once.
        finished = true
        this.result = result
        finishCallback?.invoke(result)
    }

    /**
     * Has the task been finished?
     */
    override fun isFinished(): Boolean {
        return finished
    }

}
