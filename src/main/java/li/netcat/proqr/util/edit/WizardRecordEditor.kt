/*
 * Shows a record editor's sub-widgets as wizard pages, one at a time, with cancel, previous, next,
 * save and help buttons. Next and previous move to the nearest page in subWidgets whose
 * isApplicable(true, record) is true, skipping the others. currentWidgetIndex holds the index of
 * the page on screen and is null until a page is shown. After each page switch or record change,
 * updatePageDependency recounts the applicable pages to set the step label and which navigation
 * buttons are exposed. The buttons are created before showFirstWidget runs, because it already
 * refreshes them.
 */
package li.netcat.proqr.util.edit

import javafx.beans.property.SimpleStringProperty
import javafx.scene.control.Button
import javafx.scene.control.Label
import javafx.scene.layout.VBox
import li.netcat.catbase.formatMsg
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.EditorPanel
import li.netcat.proqr.widgets.HelpButtonWidget
import li.netcat.proqr.widgets.LayoutConstants
import li.netcat.proqr.widgets.setExpose

class WizardRecordEditor<T>(model: RecordEditorModel<T>) : AbstractRecordEditor<T>(model) {
    private val panel: EditorPanel = EditorPanel("")
    override val widget: VBox = panel.widget

    /**
     * Index into subWidgets of the page on screen; null means no page has been shown, for example
     * when no page applies.
     */
    var currentWidgetIndex: Int? = null

    private var cancelButton: Button
    private val nextButton: Button
    private val saveButton: Button
    private val previousButton: Button
    /**
     * Holds the step text; the title label is bound to it, so setting the value updates the label.
     */
    private val pageIndicator = SimpleStringProperty()
    private val helpButton: HelpButtonWidget

    init {
        cancelButton = panel.buttons.addButton("wrd_cancel", ::onCancelClicked)
        previousButton = panel.buttons.addButton("wrd_previous", ::onPreviousClicked)
        nextButton = panel.buttons.addButton("wrd_next", ::onNextClicked)
        saveButton = panel.buttons.addButton("wrd_save", ::onSaveClicked)
        helpButton = panel.buttons.addHelpButton(HelpLink.EMPTY)

        panel.fitToHeight()

        initWidgets()
        // This runs before the label exists; the later binding still takes the property's current
        // value.
        showFirstWidget()

        Label().apply {
            textProperty().bind(pageIndicator)
            font = LayoutConstants.FONT_PAGE_INDICATOR

            panel.titleWidget?.addGap()
            panel.titleWidget?.addNode(this)
        }

        updatePageDependency()
    }

    /**
     * A record change can make pages applicable or not applicable, so the count and buttons are
     * recomputed. The page on screen stays put, even when it no longer applies.
     */
    override fun notifyRecordChange(source: Any, record: T) {
        super.notifyRecordChange(source, record)
        updatePageDependency()
    }

    override val isWizard get() = true

    override fun showPage(page: RecordEditWidget<T>) = showWidgetAt(subWidgets.indexOf(page))

    private fun onNextClicked() {
        // The current page is left only without errors; it shows them at its fields.
        if (currentWidgetIndex?.let { subWidgets[it].hasErrors(record) } == true) {
            return
        }
        val newIndex = this.getNextIndex()
        // -1 means no applicable page follows the current one.
        if (newIndex < 0) {
            return
        }
        showWidgetAt(newIndex)
    }

    private fun onPreviousClicked() {
        val newIndex = this.getPreviousIndex()
        if (newIndex < 0) {
            return
        }
        showWidgetAt(newIndex)
    }

    private fun showFirstWidget() {
        // Reset so that getNextIndex scans from index 0.
        currentWidgetIndex = null

        val newIndex = this.getNextIndex()
        if (newIndex >= 0) {
            showWidgetAt(newIndex)
        } else {
            // No page applies: with a null index the indicator is emptied and no navigation button
            // is exposed.
            updatePageDependency()
        }
    }

    private fun showWidgetAt(newIndex: Int) {
        val oldIndex = currentWidgetIndex
        // Asking for the page already shown does nothing, not even a refresh.
        if (oldIndex == null || newIndex != oldIndex) {
            val oldWidget = if (oldIndex != null) subWidgets[oldIndex] else null
            val newWidget = subWidgets[newIndex]

            // layout
            val newNode = newWidget.widget
            if (oldWidget != null) {
                // The old page's node is swapped for the new one's, so only the current page is
                // laid out.
                panel.scrolledBox.children.remove(oldWidget.widget)
            }
            panel.scrolledBox.children.add(newNode)
            panel.titleWidget?.text = newWidget.partName

            currentWidgetIndex = newIndex

            (newWidget.helpLink ?: HelpLink.EMPTY).also { helpButton.link = it }

            // finally update page indicator
            updatePageDependency()
        }
    }

    private fun updatePageDependency() {
        (getPageInfo()).also {
            if (it == null) {
                pageIndicator.value = ""

                nextButton.setExpose(false)
                saveButton.setExpose(false)
                previousButton.setExpose(false)
            } else {
                // Example: applicable pages at indices 0, 2 and 3 with currentWidgetIndex 2 give
                // currentPage 1 of 3, so the text is formatted with 2 and 3; next and previous are
                // exposed, save is not.
                pageIndicator.value = I18n.getString("wrd_step_of").formatMsg(it.currentPage + 1, it.totalApplicablePages)

                nextButton.setExpose(it.hasNext)
                saveButton.setExpose(it.isLast)
                previousButton.setExpose(it.hasPrevious)
            }
        }
    }

    private fun getNextIndex(): Int {
        // The scan starts just after the current page, or at 0 when none is shown.
        for (index  in (currentWidgetIndex?.let { it + 1 } ?: 0) until subWidgets.size) {
            if (subWidgets[index].isApplicable(true, record)) {
                return index
            }
        }

        return -1
    }

    private fun getPreviousIndex(): Int {
        // With no page shown there is no previous page.
        val existingIndex = currentWidgetIndex ?: return -1

        for (i in existingIndex - 1 downTo 0) {
            if (subWidgets[i].isApplicable(true, record)) {
                return i
            }
        }

        return -1
    }

    /**
     * Counts the applicable pages and finds the current page's zero-based position among them.
     */
    private fun getPageInfo(): PageInfo? {
        val existingIndex = currentWidgetIndex ?: return null

        var applicableCount = 0
        var foundCurrentIndex = -1
        for (i in subWidgets.indices) {
            if (subWidgets[i].isApplicable(true, record) ) {
                if (existingIndex == i) {
                    foundCurrentIndex = applicableCount
                }
                applicableCount++
            }
        }

        // The current page is no longer applicable, so there is no step to show.
        if (foundCurrentIndex < 0) {
            return null
        }

        return PageInfo(applicableCount, foundCurrentIndex)
    }

    /**
     * With one applicable page, currentPage 0 gives hasNext false, hasPrevious false and isLast
     * true, so only save is exposed.
     */
    class PageInfo(
        val totalApplicablePages: Int,
        val currentPage: Int
    ) {
        val hasNext = (currentPage < totalApplicablePages - 1)
        val hasPrevious =  (currentPage > 0)
        val isLast = !hasNext
    }

}
