package li.netcat.catbasefx.thread

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The pool for [ExecuteOnThread]. Its threads are daemons, so they never keep the program alive.
 */
object ExecutorServicePool {

    val EXECUTOR_SERVICE: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "background").apply { isDaemon = true }
    }

    /** Receives, on the FX thread, what a background function threw. */
    var backgroundExceptionHandler: ((Throwable) -> Unit)? = null
}
