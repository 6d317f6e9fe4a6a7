package li.netcat.proqr.app

import java.io.File
import java.util.UUID
import javafx.application.Platform
import javafx.scene.Node
import javafx.scene.Parent
import javafx.scene.control.Button
import javafx.scene.control.ButtonBar
import javafx.scene.control.CheckBox
import javafx.scene.control.DialogPane
import javafx.scene.control.Labeled
import javafx.scene.control.MenuBar
import javafx.scene.text.Text
import javafx.stage.Stage
import javafx.stage.Window
import kotlin.concurrent.thread
import li.netcat.proqr.creditor.CreditorData
import li.netcat.proqr.creditor.CreditorDataListStore
import li.netcat.proqr.fonts.FontManager
import li.netcat.proqr.settings.UserSettingsStore
import li.netcat.proqr.util.CurrencyOptions
import li.netcat.proqr.util.I18n
import li.netcat.swissqrmodel.SqrAddress
import li.netcat.swissqrmodel.SqrAddressType
import li.netcat.testutil.Fx

/**
 * Test support: starts the program through its main on a new app data folder and works its
 * windows as a user does. Each test class runs in a JVM of its own, so the program starts once.
 */
object ProgramUi {
    private var started = false

    /** Starts the program with these accounts (IBAN to holder name) stored beforehand. */
    fun start(vararg accounts: Pair<String, String>) {
        if (started) return
        started = true
        Fx.useTemporaryHome()
        accounts.forEach { (iban, name) -> CreditorDataListStore.upsertCreditorData(creditor(iban, name)) }
        thread(isDaemon = true) { main(arrayOf()) }
        repeat(300) {
            if (runCatching { Fx.run { ProQrInstance.primaryStage.isShowing } }.getOrDefault(false)) return
            Thread.sleep(100)
        }
        error("the main window did not open")
    }

    private fun creditor(iban: String, holder: String) = CreditorData(
        UUID.randomUUID().toString(), iban, CurrencyOptions.getOption("CHF"),
        SqrAddress().apply {
            addressType = SqrAddressType.getTypeForString("S")
            name = holder
            streetNameOrLine1 = "Bahnhofstrasse"
            buildingNumberOrLine2 = "1"
            postCode = "8001"
            townName = "Zürich"
            countryCode = "CH"
        })

    /** Picks the item of a menu of the main window, both given by their text keys. */
    fun menu(menuKey: String, itemKey: String) = Fx.run {
        val menuBar = ProQrInstance.primaryStage.scene.root.childrenUnmodifiable[0] as MenuBar
        menuBar.menus.first { it.text == I18n.getString(menuKey) }
            .items.first { it.text == I18n.getString(itemKey) }.fire()
    }

    /** The content of the showing window with this title key, once it shows. */
    fun window(titleKey: String): Parent {
        var root: Parent? = null
        Fx.waitFor {
            root = Window.getWindows().filterIsInstance<Stage>()
                .firstOrNull { it.isShowing && it.title == I18n.getString(titleKey) }?.scene?.root
            root != null
        }
        return root!!
    }

    val mainWindow: Parent get() = ProQrInstance.primaryStage.scene.root

    /** The nodes of this type that show, i.e. that are visible with all their parents. */
    inline fun <reified T : Node> Parent.all(): List<T> = lookupAll("*").filterIsInstance<T>()
        .filter { node -> generateSequence<Node>(node) { it.parent }.all { it.isVisible } }

    fun Parent.button(textKey: String): Button = all<Button>().first { it.text == I18n.getString(textKey) }

    fun Parent.checkBox(textKey: String): CheckBox =
        lookupAll(".check-box").filterIsInstance<CheckBox>().first { it.text == I18n.getString(textKey) }

    /** The texts that show in this window. */
    fun Parent.texts(): List<String> = all<Node>().mapNotNull { (it as? Labeled)?.text ?: (it as? Text)?.text }

    /** Clicks a button that asks for a confirmation, and answers it with the button of this kind. */
    fun fireAndAnswer(button: Button, answer: ButtonBar.ButtonData) {
        Platform.runLater { button.fire() }
        var pane: DialogPane? = null
        Fx.waitFor {
            pane = Window.getWindows().firstNotNullOfOrNull { it.scene?.root?.lookup(".dialog-pane") as? DialogPane }
            pane != null
        }
        Fx.run { (pane!!.lookupButton(pane!!.buttonTypes.first { it.buttonData == answer }) as Button).fire() }
    }

    /**
     * What a new start of the program loads from the app data folder: the account holders, the
     * prefilled amount of the settings each account uses, and the fonts. Runs in a new JVM.
     */
    fun afterRestart(): List<String> {
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, "-Duser.home=" + System.getProperty("user.home"),
            "-cp", System.getProperty("java.class.path"), StoredData::class.java.name).start()
        return process.inputStream.bufferedReader().readLines().also { process.waitFor() }
    }

    object StoredData {
        @JvmStatic
        fun main(args: Array<String>) {
            val creditors = CreditorDataListStore.getCreditorDataList().creditors
            println(creditors.map { it.address.name })
            println(creditors.map { UserSettingsStore.getCurrentUserSettings(it.id).prefilledAmount })
            println(FontManager.fonts.map { it.fontName.value })
        }
    }
}
