package li.netcat.testutil

import java.io.File
import java.nio.file.Files
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import javafx.application.Platform

/**
 * Test support: each test class runs in its own JVM (surefire reuseForks=false), so the app data
 * folder and the JavaFX toolkit are set up once per class.
 */
object Fx {
    /** Points user.home, and so the program's app data folder, at a new temporary folder. */
    fun useTemporaryHome(): File {
        val home = Files.createTempDirectory("proqr-home").toFile()
        System.setProperty("user.home", home.path)
        return home
    }

    fun startToolkit() {
        try {
            Platform.startup {}
        } catch (e: IllegalStateException) {
            // already running
        }
        Platform.setImplicitExit(false)
    }

    /** Runs [block] on the FX thread and returns its result, or throws what it threw. */
    fun <T> run(block: () -> T): T {
        val result = CompletableFuture<T>()
        Platform.runLater {
            try {
                result.complete(block())
            } catch (th: Throwable) {
                result.completeExceptionally(th)
            }
        }
        return result.get(30, TimeUnit.SECONDS)
    }

    /** Waits, letting the FX thread work, until [condition] (checked on the FX thread) holds. */
    fun waitFor(seconds: Long = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!run(condition)) {
            check(System.currentTimeMillis() < end) { "condition not met within $seconds s" }
            Thread.sleep(100)
        }
    }
}
