package li.netcat.catbasefx.thread

import javafx.concurrent.Task

/**
 * Executes the function on a background thread.
 *
 * See [ExecutorServicePool.EXECUTOR_SERVICE]
 *
 * @param  onSingleThread  A single thread is used for tasks that are sequential, e.g. should happen in the same order as they are called.
 *
 * @param  function  The function to execute on a background thread
 */
class ExecuteOnThread(onSingleThread: Boolean = false, function: () -> Unit) : Task<Unit>() {

    private val function = function

    /**
     * Submitting from init starts work during construction; function is declared above init, so it
     * is assigned before a worker can call it.
     */
    init {
        if (onSingleThread)
            SingleThreadServicePool.EXECUTOR_SERVICE.submit(this)
        else
            ExecutorServicePool.EXECUTOR_SERVICE.submit(this)
    }

    override fun call() {
        try {
            function()
        } catch (eInBackgroundTask: Throwable) {
            ExecuteOnUi {
                ExecutorServicePool.backgroundExceptionHandler?.invoke(eInBackgroundTask)
            }
        }
    }

}
