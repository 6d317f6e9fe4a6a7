package li.netcat.catbase.log

/**
 * Progress logger which is used for tasks.
 *
 */
interface ProgressLogger {

    /**
     * Warning or error message.
     *
     * @param text Warning or error message
     */
    fun log(text: String, isError: Boolean)

    /**
     * Progress report.
     *
     * @param text Progress report
     */
    fun addText(text: String)

    /**
     * Are there any errors?
     */
    fun hasErrors(): Boolean

    /**
     * Are there many errors?
     */
    fun hasManyErrors(): Boolean

    /**
     * Mark task as completed.
     *
     * @param result Some object with the result of the task
     */
    fun finish(result: Any?)

    /**
     * Has the task been finished?
     */
    fun isFinished(): Boolean

}
