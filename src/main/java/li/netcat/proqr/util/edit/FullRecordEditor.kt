/*
 * Shows a record as a list of page names beside a scrolling area that holds one edit widget at a
 * time, with help, cancel and save buttons below. Choosing a name in the list fires the stored
 * listener, which calls updatePanel to put the matching sub-widget in the scrolled box and point
 * the help button at its link. When the record changes, the page list is rebuilt from the widgets
 * that are applicable to the record, with the listener detached while that happens. The panel is
 * then refreshed once.
 */
package li.netcat.proqr.util.edit

import javafx.beans.value.ChangeListener
import javafx.scene.control.Button
import javafx.scene.control.ListView
import javafx.scene.control.ScrollPane
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.widgets.HelpButtonWidget
import li.netcat.proqr.widgets.StringListWidget
import li.netcat.proqr.widgets.TitledPanel

/**
 * simple record editor where you edit the record directly
 */
class FullRecordEditor<T>(model: RecordEditorModel<T>) : AbstractRecordEditor<T>(model) {
    /**
     * Starts with an empty title, and the title property below reads and writes the panel's
     * editorTitle.
     */
    private val panel = TitledPanel("")
    override val widget = panel.widget
    // the main content
    val mainContent = HBox()
    // list in the GUI of all parts
    val pageSelector = StringListWidget()
    // the View in the widget
    val scrollPane = ScrollPane()
    // the data in the scroll panel
    val scrolledBox = VBox()
    // all of the buttons
    private var cancelButton: Button
    private var saveButton: Button
    private var helpButton: HelpButtonWidget

    /**
     * Holds the name of the page now shown, so updatePanel can skip rebuilding when the selection
     * has not really changed; it is null while nothing is selected.
     */
    var currentSelectedItem : String? = null

    /**
     * Kept as one instance so that removeListListener removes the same object that addListListener
     * added.
     */
    val listener = ChangeListener<String> { _, _, _ -> updatePanel() }

    val listView: ListView<String> get() = pageSelector.listView
    init {
        // Double.NEGATIVE_INFINITY is JavaFX's USE_PREF_SIZE, so the page list never shrinks below
        // its preferred width.
        pageSelector.listView.minWidth = Double.NEGATIVE_INFINITY
        HBox.setHgrow(scrollPane, Priority.ALWAYS)
        scrollPane.isFitToWidth = true
        scrollPane.isFitToHeight = true
        scrollPane.hbarPolicy = ScrollPane.ScrollBarPolicy.AS_NEEDED
        scrollPane.vbarPolicy = ScrollPane.ScrollBarPolicy.AS_NEEDED
        scrollPane.content = scrolledBox
        mainContent.children.addAll(
            pageSelector.widget,
            scrollPane
        )
        helpButton = panel.buttons.addHelpButton(HelpLink.EMPTY)
        cancelButton = panel.buttons.addButton("wrd_cancel", ::onCancelClicked)
        saveButton = panel.buttons.addButton("wrd_save", ::onSaveClicked)

        // The list is filled and the first page is selected before the listener is attached, and
        // updatePanel is then called directly, so the first page is shown once.
        panel.addContent(mainContent)
        initWidgets()
        initPageSelectorList()
        selectFirstPage()
        updatePanel()
        addListListener()
    }

    var title: String by panel::editorTitle
    var doAutoSaveOnClose = true

    private fun addListListener() {
        pageSelector.listView.selectionModel.selectedItemProperty().addListener(listener)
    }

    private fun removeListListener() {
        pageSelector.listView.selectionModel.selectedItemProperty().removeListener(listener)
    }

    // update the scrolledBox according to the selected page
    private fun updatePanel() {
        val selected = pageSelector.listView.selectionModel.selectedItem
        if (selected == currentSelectedItem)
            return // no update required
        currentSelectedItem = selected
        scrolledBox.children.clear()
        helpButton.link = HelpLink.EMPTY
        // Only the first widget with a matching partName is shown; if none matches, or the
        // selection is null, the box stays empty and the help link stays EMPTY.
        subWidgets.firstOrNull { it.partName == selected }?.apply {
            scrolledBox.children.add(widget)
            helpButton.link = helpLink?:HelpLink.EMPTY
        }
    }

    private fun selectFirstPage() {
        if (pageSelector.listView.items.isEmpty())
            return
        pageSelector.listView.selectionModel.select(0)
    }

    private fun initPageSelectorList() {
        // Passes false to isApplicable, which matches isWizard being false for this editor.
        val names = subWidgets.filter { it.isApplicable(false, record) }.map { it.partName }
        pageSelector.setRows(names)
        val selection = pageSelector.listView.selectionModel
        // The first page is picked only when nothing is selected after the rows are set, so a
        // selection that is still present is kept.
        if (selection.selectedItem == null) {
            selectFirstPage()
        }
    }

    override fun notifyRecordChange(source: Any, record: T) {
        super.notifyRecordChange(source, record)
        // With the listener removed, selection changes made while the rows are replaced don't
        // rebuild the panel; updatePanel then applies the final selection once.
        removeListListener()
        initPageSelectorList()
        addListListener()
        updatePanel()
    }
    override val isWizard get() = false

    override fun showPage(page: RecordEditWidget<T>) = pageSelector.listView.selectionModel.select(page.partName)

    fun onCloseRequest() {
        // Saves the record on close unless doAutoSaveOnClose has been set to false.
        if (doAutoSaveOnClose)
            saveRecord()
    }
}
