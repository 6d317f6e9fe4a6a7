package li.netcat.proqr.app

import javafx.application.Application

/**
 * Starts the program. It sits outside the Application class, so the program also starts with
 * JavaFX on the class path.
 */
fun main(args: Array<String>) {
    Application.launch(ProQrApplication::class.java, *args)
}
