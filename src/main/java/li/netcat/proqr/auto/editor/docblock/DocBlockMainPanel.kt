package li.netcat.proqr.auto.editor.docblock

import javafx.beans.property.SimpleStringProperty
import javafx.beans.property.StringProperty
import javafx.scene.Node
import javafx.stage.Modality

import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.auto.model.DocElement
import li.netcat.proqr.auto.model.DocElementListDto
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.edit.CreateRecordDialog
import li.netcat.proqr.util.edit.WritableSource
import li.netcat.proqr.widgets.CheckBoxWithPanel
import li.netcat.proqr.widgets.HorizontalButtonBox
import li.netcat.proqr.widgets.TableWidget

/**
 * The list of document elements of a table configuration. The list is kept in
 * configurationProperty as DocElementListDto JSON, which the editor page binds to
 * AutoSettings.docBlocks. Each element is added or edited in a dialog of its own.
 */
class DocBlockMainPanel {

    val freetextEnabled = CheckBoxWithPanel(
        I18n.getString("wrd_place_doc_elements"),
        I18n.getString("wrd_place_doc_elements_explain")
    )

    val widget: Node = freetextEnabled.widget

    /**
     * The elements as DocElementListDto JSON.
     */
    val configurationProperty: StringProperty = SimpleStringProperty("{}")

    private val table = TableWidget<DocElement>()
    private val buttons = HorizontalButtonBox()

    /**
     * Handed to every element, because the element pages show the fields of its sample data.
     */
    private var autoSettings = AutoSettings()

    /**
     * Set while this panel writes configurationProperty, so the write does not reload the list.
     */
    private var storing = false

    init {
        table.addColumn(I18n.getString("wrd_element_type"), 120) { it.docElementType }
        table.addColumn(I18n.getString("wrd_description"), 280) { it.description }
        table.addColumn(I18n.getString("wrd_z_layer"), 80) { SimpleStringProperty(it.zetLayer) }
        table.addEditDeleteColumn(::onEdit, ::onDelete)
        table.bindItemsToHeightAsSmallTable()

        buttons.addButton("wrd_add_doc_element", ::onAdd)

        freetextEnabled.addChild(table.widget)
        freetextEnabled.addChild(buttons.widget)

        configurationProperty.addListener { _, _, newValue ->
            if (!storing) {
                loadElements(newValue ?: "")
            }
        }
    }

    fun onLoadAutoSettings(source: Any, record: AutoSettings) {
        autoSettings = record
        table.model.forEach { it.autoSettings = record }
    }

    private fun loadElements(json: String) {
        val dtoList = DocElementListDto()
        if (json.isNotBlank()) {
            dtoList.fromJson(json)
        }
        table.model.setAll(dtoList.elements.map { dto -> DocElement(autoSettings).apply { loadFromDto(dto) } })
    }

    private fun storeElements() {
        val dtoList = DocElementListDto()
        dtoList.elements = table.model.map { it.storeToDto() }
        storing = true
        try {
            configurationProperty.value = dtoList.toJson()
        } finally {
            storing = false
        }
    }

    private fun onAdd() {
        val source = object : WritableSource<DocElement> {
            private val newElement = DocElement(autoSettings)

            override fun loadRecord() = newElement

            override fun saveRecord(record: DocElement) {
                table.model.add(record)
                storeElements()
            }
        }
        val owner = widget.scene.window
        CreateRecordDialog(DocBlockEditModel(source)).apply {
            dialogStage.title = I18n.getString("wrd_edit_doc_element")
            dialogStage.initModality(Modality.WINDOW_MODAL)
            dialogStage.initOwner(owner)
        }.show()
    }

    /**
     * The dialog edits a copy. Saving puts the copy in place of the element, if it is still
     * listed.
     */
    private fun onEdit(element: DocElement) {
        val source = object : WritableSource<DocElement> {
            private val copy = element.clone()
            private var listed = element

            override fun loadRecord() = copy

            override fun saveRecord(record: DocElement) {
                val index = table.model.indexOf(listed)
                if (index >= 0) {
                    table.model[index] = record
                    listed = record
                    storeElements()
                }
            }
        }
        DocBlockEditDialog(DocBlockEditModel(source), widget.scene.window).show()
    }

    private fun onDelete(element: DocElement) {
        table.model.remove(element)
        storeElements()
    }
}
