package li.netcat.catbasefx.thread

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * One daemon thread for [ExecuteOnThread] work that must run in call order.
 */
object SingleThreadServicePool {

    val EXECUTOR_SERVICE: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "background-sequential").apply { isDaemon = true }
    }
}
