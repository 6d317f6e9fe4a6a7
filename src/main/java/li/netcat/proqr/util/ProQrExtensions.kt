package li.netcat.proqr.util

import java.io.PrintWriter
import java.io.StringWriter

import javafx.collections.ObservableList
import javafx.event.EventHandler
import javafx.scene.control.CheckMenuItem
import javafx.scene.control.MenuItem
import javafx.scene.control.RadioMenuItem
import javafx.scene.control.ToggleGroup

/**
 * 24L forces Long arithmetic so large counts don't overflow Int, e.g. 2.days = 172,800,000 ms.
 */
val Int.days get() = this * 24L * 3_600_000L

/**
 * Truncates toward zero: 1.5 days of milliseconds gives 1.
 */
val Long.toDays get() = (this / (24 * 3_600_000L)).toInt()

/**
 * Returns a string representation describing the stack trace that is provided.
 *
 * @return the stack trace as a string
 */
val Throwable.stackAsString get(): String {
    val sw = StringWriter()
    val pw = PrintWriter(sw)
    printStackTrace(pw)
    // Closing flushes the PrintWriter; without it the buffer could still be short of text.
    pw.close()
    return sw.toString()
}

val Throwable.classNameShort: String get() {
    // "java.lang.IllegalStateException" gives "IllegalStateException"; a nested class keeps its
    // "$" part.
    val fullClassName = this::class.java.name
    val split = fullClassName.split('.')
    return if(split.isNotEmpty()) split[split.size - 1] else ""
}

// Helper function to add menu item with callback
fun ObservableList<MenuItem>.addMenu(textResource: String, callback: () -> Unit) {
    val menuItem = MenuItem(I18n.getString(textResource))
    menuItem.onAction = EventHandler { callback() }
    add(menuItem)
}

// Helper function to add menu item with callback
fun ObservableList<MenuItem>.addCheckMenu(textResource: String, callback: () -> Unit) {
    val menuItem = CheckMenuItem(I18n.getString(textResource))
    menuItem.onAction = EventHandler { callback() }
    add(menuItem)
}

/**
 * Returned so the caller can preselect it; the group keeps only one item selected.
 */
fun ObservableList<MenuItem>.addRadioMenu(textResource: String, toggleGroup: ToggleGroup, callback: () -> Unit): RadioMenuItem {
    val menuItem = RadioMenuItem(I18n.getString(textResource))
    menuItem.onAction = EventHandler { callback() }
    menuItem.toggleGroup = toggleGroup
    add(menuItem)
    return menuItem
}
