/*
 * Shows version and environment details for the running build. Once release notes are available,
 * it either reports that no update exists or offers an update with its highlights. The constructor
 * builds an upper section (logo, version and hidden path details) and a lower section, split by a
 * line. It then uses notes passed in or fetched from a service, and onReleaseNotesArrived fills
 * both sections from them. Choosing to install asks for confirmation, opens an OS-specific update
 * page in the desktop browser, then exits the JavaFX application.
 */
package li.netcat.proqr.about

import java.awt.Desktop
import java.net.URI
import java.text.MessageFormat
import javafx.application.Platform
import javafx.event.EventHandler
import javafx.geometry.Insets
import javafx.geometry.Pos
import javafx.scene.control.Alert
import javafx.scene.control.ButtonBar
import javafx.scene.control.ButtonType
import javafx.scene.input.MouseEvent
import javafx.scene.layout.VBox
import li.netcat.catbase.EnvironmentVersions
import li.netcat.catbase.OsType
import li.netcat.catbase.release.FeatureList
import li.netcat.catbase.release.ReleaseNotes
import li.netcat.catbase.release.ReleaseVersion
import li.netcat.catbasefx.thread.ExecuteOnThread
import li.netcat.catbasefx.thread.ExecuteOnUi
import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.net.Services
import li.netcat.proqr.util.EnvironmentUtils
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.EditorPanel
import li.netcat.proqr.widgets.ImageWidget
import li.netcat.proqr.widgets.LabeledValueField
import li.netcat.proqr.widgets.ParagraphWidget
import li.netcat.proqr.widgets.TitleWidget
import li.netcat.proqr.widgets.VerticalButtonBox
import li.netcat.proqr.widgets.addHorizontalLine
import li.netcat.proqr.widgets.asEditorContent
import li.netcat.proqr.widgets.setExpose
import li.netcat.proqr.widgets.whiteBackground

/**
 * The caller embeds widget and gets close requests through onCloseRequestCallback; this class
 * never closes a window itself.
 */
class AboutEditPanel(notes: ReleaseNotes?, onCloseRequestCallback: () -> Unit) {
    private val editorPanel: EditorPanel
    val widget: VBox
    private val upperGrid: VBox
    private val lowerGrid: VBox

    /**
     * Only appends to the two sections, so it relies on init having created them; when the notes
     * hold no latest version it adds nothing.
     */
    private fun onReleaseNotesArrived(notes: ReleaseNotes) {
        val latestVersion: ReleaseVersion? = notes.latestVersion
        if (latestVersion != null) {
            // The >= comparison treats a build equal to or newer than the latest release as
            // current; that message is centred in the lower section.
            if (ProQrInstance.THIS_RELEASE_VERSION >= latestVersion) {
                val titleWidget = TitleWidget(I18n.getString("wrd_no_update_available"))
                lowerGrid.children.add(titleWidget.widget)
                lowerGrid.alignment = Pos.CENTER
            } else {
                // The install button is appended at the end of the upper section, below the logo,
                // version title and detail box.
                val buttonWidget = VerticalButtonBox()
                buttonWidget.addButton("wrd_install_update") { onInstallUpdate() }
                buttonWidget.setCenter()
                upperGrid.children.addAll(buttonWidget.widget)

                val updateString: String = MessageFormat.format(
                    I18n.getString("wrd_update_to_x_available"),
                    latestVersion.versionString
                )
                val titleWidget = TitleWidget(updateString)
                lowerGrid.children.add(titleWidget.widget)
                // Highlights are requested for the current OS type and the running version; the
                // headline and list appear only when at least one feature comes back.
                val highlights: FeatureList = notes.getHighlightsSince(
                    EnvironmentVersions.osType, ProQrInstance.THIS_RELEASE_VERSION
                )
                if (highlights.featureCount > 0) {
                    // A count of 1 picks the singular text and any larger count, e.g. 3, the
                    // plural one. The os.name system property is passed as the first format
                    // argument.
                    val headlineKey: String =
                        if (highlights.featureCount == 1) "wrd_update_text_singular" else "wrd_update_text_plural"
                    val headline: String = MessageFormat.format(
                        I18n.getString(headlineKey),
                        System.getProperty("os.name")
                    )
                    val paragraph1 = ParagraphWidget(headline)
                    val paragraph2 = ParagraphWidget(highlights.listAsString)
                    lowerGrid.children.addAll(paragraph1.widget, paragraph2.widget)
                }
            }
        }
    }

    /**
     * Both buttons are custom, so the answer is recognised by its ButtonData rather than by the
     * button object; any answer other than YES leaves the app running.
     */
    private fun onInstallUpdate() {
        val continueButton =
            ButtonType(I18n.getString("wrd_ok_continue"), ButtonBar.ButtonData.YES)
        val cancelButton =
            ButtonType(I18n.getString("wrd_cancel"), ButtonBar.ButtonData.CANCEL_CLOSE)
        val alert = Alert(
            Alert.AlertType.CONFIRMATION,
            I18n.getString("sen_update_question"),
            cancelButton,
            continueButton
        )
        alert.headerText = I18n.getString("wrd_terminate_and_install")
        // showAndWait blocks until the alert is dismissed, so result is read only after the user
        // has answered.
        alert.showAndWait()
        val result = alert.result
        if (result.buttonData == ButtonBar.ButtonData.YES) {
            val targetUrl: String =
                if (EnvironmentVersions.osType == OsType.MAC) {
                    "https://www.app-site.example/update_for_macos.html"
                } else if (EnvironmentVersions.osType == OsType.WINDOWS) {
                    // On Windows the page depends on the runtime: a Java 8 run gets one page, an
                    // MSIX-packaged install another, and every other Windows setup a third.
                    // Systems that are neither Mac nor Windows get a general page.
                    if (EnvironmentVersions.isJava8) {
                        "https://www.app-site.example/update_for_windows_XP.html"
                    } else if (EnvironmentVersions.isMsixPackage) {
                        "https://www.app-site.example/update_for_windows_10.html"
                    } else {
                        "https://www.app-site.example/update_for_windows_vista.html"
                    }
                } else {
                    "https://www.app-site.example"
                }
            // exit the app shortly after opening the update page
            ExecuteOnThread {
                // Off the FX thread: under GTK, Desktop waits for the main loop that the FX thread runs.
                Desktop.getDesktop().browse(URI(targetUrl))
                // The half-second pause runs on the worker thread so the UI is not blocked; the
                // exit itself is handed back to the UI thread.
                Thread.sleep(500L)
                ExecuteOnUi { Platform.exit() }
            }
        }
    }

    /**
     * The properties are assigned first; release-note handling comes last because it adds to
     * upperGrid and lowerGrid.
     */
    init {
        this.editorPanel = EditorPanel()
        this.widget = editorPanel.widget
        this.upperGrid = VBox(10.0)
        this.lowerGrid = VBox(10.0)

        // upper grid
        upperGrid.setAlignment(Pos.CENTER)
        // Insets take top, right, bottom, left, so the upper section gets 25 px above and below
        // and no side padding.
        upperGrid.padding = Insets(25.0, 0.0, 25.0, 0.0)
        upperGrid.whiteBackground()

        val imageWidget = ImageWidget("/LogoAbout.png")

        val titleWidget = TitleWidget("Version  ${ProQrInstance.THIS_RELEASE_VERSION.versionString}")
        titleWidget.alignCenter()

        // Each path field wraps its value so long directories break across lines.
        val detailBox = VBox().asEditorContent()
        val javaHome = LabeledValueField(I18n.getString("wrd_process_host"))
        javaHome.value = EnvironmentVersions.javaHome
        javaHome.valueLabel.isWrapText = true

        val jarDir = LabeledValueField(I18n.getString("wrd_jar_location"))
        jarDir.value = EnvironmentVersions.jarLocation
        jarDir.valueLabel.isWrapText = true

        val userDir = LabeledValueField(I18n.getString("wrd_home_folder"))
        userDir.value = EnvironmentVersions.userDir
        userDir.valueLabel.isWrapText = true

        val appData = LabeledValueField(I18n.getString("wrd_data_folder"))
        appData.value = EnvironmentUtils.appDataDir.toString()
        appData.valueLabel.isWrapText = true

        val tmpFolder = LabeledValueField(I18n.getString("wrd_temp_folder"))
        tmpFolder.value = EnvironmentUtils.tmpDataDir.toString()
        tmpFolder.valueLabel.isWrapText = true

        detailBox.children.addAll(javaHome.widget, jarDir.widget, userDir.widget, appData.widget, tmpFolder.widget)
        // Starts collapsed; nothing in this class collapses it again once revealed.
        detailBox.setExpose(false)

        // details are revealed by double-clicking the logo
        imageWidget.widget.onMouseClicked = EventHandler { event: MouseEvent ->
            if (event.clickCount > 1) {
                // clickCount > 1 accepts a double click or any further click in the same sequence;
                // repeated reveals set the same state again.
                detailBox.setExpose(true)
            }
        }

        upperGrid.children.addAll(imageWidget.widget, titleWidget.widget, detailBox)

        // lower grid
        lowerGrid.padding = Insets(25.0, 25.0, 25.0, 25.0)
        lowerGrid.setAlignment(Pos.CENTER_LEFT)

        // additional content
        val contentGrid = VBox(0.0)
        contentGrid.children.add(upperGrid)
        contentGrid.addHorizontalLine()
        contentGrid.children.add(lowerGrid)

        // attach components
        editorPanel.addContent(contentGrid)

        // buttons
        editorPanel.buttons.addButton("wrd_close", onCloseRequestCallback)

        // data
        if (notes == null) {
            // Without caller-supplied notes they are requested from the service with false as the
            // first argument; the lower section stays empty until the callback delivers them.
            Services.getReleaseNotes(false) { notes -> onReleaseNotesArrived(notes) }
        } else {
            // Notes supplied by the caller are applied at once, during construction.
            onReleaseNotesArrived(notes)
        }
    }
}
