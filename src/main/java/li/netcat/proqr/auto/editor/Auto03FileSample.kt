/*
 * Provides the editor page that loads a sample table file for "table" auto settings and shows
 * which fields and values it contains. Dropping a file with a supported extension loads it into a
 * CatTabData, converts it into SampleData stored on the record, and notifies listeners through
 * notifyChange. onLoad switches between the hint and the two lists depending on whether sample
 * data exists, and it fills the header list. Choosing a header fills the value list with that
 * header's samples via updateSelectedSample.
 */
package li.netcat.proqr.auto.editor

import java.io.File

import javafx.collections.FXCollections
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

import li.netcat.cattab.CatTabData
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.auto.model.TableInputConstants
import li.netcat.proqr.auto.sample.SampleData
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.edit.AbstractRecordEditWidget
import li.netcat.proqr.widgets.HintWidget
import li.netcat.proqr.widgets.LabeledDropTarget
import li.netcat.proqr.widgets.LabeledList
import li.netcat.proqr.widgets.LayoutConstants
import li.netcat.proqr.widgets.asEditorContentWithTitleAndAppendix
import li.netcat.proqr.widgets.setExpose

class Auto03FileSample: AbstractRecordEditWidget<AutoSettings>() {

    override val widget: VBox = VBox().asEditorContentWithTitleAndAppendix()

    private val drop = LabeledDropTarget(
        I18n.getString("wrd_sample_file"),
        I18n.getString("wrd_drag_sample_file"),
        I18n.getString("wrd_drop_now")
    )

    private val hint = HintWidget(I18n.getString("sen_sample_file_hint"))
    private val listPanel = HBox(LayoutConstants.LIST_TO_LIST_H_GAP)

    private val headerList = LabeledList<String>(I18n.getString("wrd_available_fields"))
    private val valueList = LabeledList<String>(I18n.getString("wrd_sample_values"))

    /**
     * Rebuilds the value list from scratch on each call, creating an observable list first if the
     * list view has none. The list stays empty when no header is selected, no record is loaded,
     * the record has no sample data, or getSamples returns null for the header.
     */
    private fun updateSelectedSample() {
        var list = valueList.listView.items
        if (list == null) {
            list = FXCollections.observableArrayList()
            valueList.listView.items = list
        }
        list.clear()

        val selected = headerList.listView.selectionModel.selectedItem
        if (selected != null) {
            val root = record
            if (root != null) {
                val sampleData = root.sampleData
                if (sampleData != null) {

                    sampleData.getSamples(selected)?.let { data ->

                        val emptyText = I18n.getString("wrd_empty")

                        // An empty sample would otherwise appear as a blank row, so it is shown as
                        // the localized empty word. For example, samples "A" and "" show as "A"
                        // and that word.
                        data.forEach { value ->
                            if (value.isEmpty()) {
                                list.add(emptyText)
                            }
                            else {
                                list.add(value)
                            }
                        }

                    }

                }


            }

        }

    }

    /**
     * Does nothing when no record is loaded. The file is loaded synchronously. If any error is
     * logged, the record's sample data becomes null, so a failed drop also discards previously
     * loaded samples.
     */
    private fun onFileDropped(file: File) {
        record?.let { root ->

            val catTab = CatTabData()
            catTab.load(file)

            if (catTab.progressLogger.hasErrors()) {
                root.sampleData = null

            }
            else {
                val sampleData = SampleData()
                sampleData.loadFromCatTab(catTab)
                root.sampleData = sampleData
            }

            /**
             * Runs for both outcomes, so listeners also see sample data that was cleared by a
             * failed load.
             */
            notifyChange(this@Auto03FileSample, root)
        }
    }


    init {
        listPanel.children.addAll(headerList.widget, valueList.widget)
        widget.children.addAll(drop.widget, hint.widget, listPanel)

        HBox.setHgrow(headerList.widget, Priority.ALWAYS)
        HBox.setHgrow(valueList.widget, Priority.ALWAYS)
        VBox.setVgrow(listPanel, Priority.ALWAYS)
        VBox.setVgrow(widget, Priority.ALWAYS)
        VBox.setVgrow(hint.widget, Priority.ALWAYS)

        drop.dropTarget.fileEndings = TableInputConstants.supportedFileExtensions
        drop.dropTarget.dropCallback = ::onFileDropped
        // The old and new keys are ignored because updateSelectedSample reads the current
        // selection itself.
        headerList.listView.selectionModel.selectedItemProperty().addListener { o, oldKey, newKey ->
            updateSelectedSample()
        }

    }





    override val partName: String
        get() = I18n.getString("wrd_sample_file")

    /**
     * Exactly one of the hint and the list panel is exposed, depending on whether the record
     * carries sample data.
     */
    override fun onLoad(source: Any, record: AutoSettings) {

        val sampleData = record.sampleData
        if (sampleData == null) {
            listPanel.setExpose(false)
            hint.widget.setExpose(true)
        }
        else {
            listPanel.setExpose(true)
            hint.widget.setExpose(false)

            // only reset the header list when other sample data was loaded
            if (headerList.listView.items !== sampleData.headers) {
                headerList.listView.items = sampleData.headers
                // Selecting the first header fires the selection listener, which fills the value
                // list at once.
                headerList.listView.selectionModel.select(0)
            }

        }

    }

    /**
     * The page is offered only for the "table" auto type, in both wizard and non-wizard mode.
     */
    override fun isApplicable(isWizard: Boolean, record: AutoSettings): Boolean {
        if (record.autoType == "table") {
            return true
        }
        else {
            return false
        }
    }
}
