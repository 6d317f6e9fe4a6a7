/*
 * Wraps a JavaFX TableView whose items are the observable model list, and builds its columns:
 * value columns fed by a per-row property callback, a right-aligned column sorted by parsed
 * number, and fixed-width button columns whose cells pass the row object to a callback. Every
 * added column is also recorded in allColumns, whose order is the order in which widths are saved
 * and restored. After persist(key), widths stored in GuiSettings are applied, and every later
 * width change writes all widths back. Columns added after persist get no resize listener and no
 * restored width, so columns should be added first.
 */
package li.netcat.proqr.widgets

import java.util.ArrayList
import java.util.Comparator

import javafx.beans.binding.Bindings
import javafx.beans.property.SimpleObjectProperty
import javafx.beans.value.ChangeListener
import javafx.beans.value.ObservableValue
import javafx.collections.FXCollections
import javafx.collections.ObservableList
import javafx.event.EventHandler
import javafx.scene.Node
import javafx.scene.control.TableCell
import javafx.scene.control.TableColumn
import javafx.scene.control.TableView
import javafx.scene.image.Image
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox
import javafx.util.Callback

import li.netcat.catbasefx.thread.ExecuteLaterOnUi
import li.netcat.proqr.settings.GuiSettings

class TableWidget<S> {

    val tableView = TableView<S>()
    val widget: Node = tableView
    val model: ObservableList<S> = FXCollections.observableArrayList<S>()
    /**
     * Holds the columns in the order they were added. A user reordering columns in the table does
     * not change this list, so index i always matches entry i of the stored widths.
     */
    private val allColumns = ArrayList<TableColumn<S, *>>()
    /**
     * Null until persist is called; while it is null, storing and loading widths both return
     * early.
     */
    var persistKey: String? = null

    init {
        tableView.items = model

    }

    /**
     * The column goes into allColumns as well as the table, so it takes part in width persistence.
     * It is returned so callers can set a style or comparator, as addNumericColumn does.
     */
    fun <T> addFeaturedColumn(columnName: String, prefWidth: Int, cellValueFactory: Callback<TableColumn.CellDataFeatures<S, T>, ObservableValue<T>>): TableColumn<S, T> {
        val column = TableColumn<S, T>(columnName)
        column.prefWidth = prefWidth.toDouble()
        column.cellValueFactory = cellValueFactory
        tableView.columns.add(column)
        allColumns.add(column)
        return column
    }

    fun <T> addTypedColumn(columnName: String, prefWidth: Int, propertyCallback: (S) -> ObservableValue<T>) {
        // Adapts a plain lambda to the JavaFX Callback by handing it features.value, which is the
        // row object.
        addFeaturedColumn<T>(columnName, prefWidth, Callback { features -> propertyCallback(features.value) })
    }

    fun addEditDeleteColumn(editCallback: (S) -> Unit, deleteCallback: (S) -> Unit) {
        // The value type is the row type itself, so each cell receives the whole row to pass to
        // the callbacks; equal pref, min and max pin the width at 60.
        val column = TableColumn<S, S>("")
        column.prefWidth = 60.0
        column.maxWidth = 60.0
        column.minWidth = 60.0
        column.cellValueFactory = EditDeleteCellValueFactory()
        column.cellFactory = EditDeleteCellFactory<S>(editCallback, deleteCallback)
        tableView.columns.add(column)
        allColumns.add(column)
    }

    fun addDeleteColumn(deleteCallback: (S) -> Unit) {
        addActionColumn("", ImageCache.deleteImage, 40.0, deleteCallback)
    }

    fun addActionColumn(columnName: String, image: Image, width: Double, actionCallback: (S) -> Unit) {
        val column = TableColumn<S, S>(columnName)
        column.prefWidth = width
        column.maxWidth = width
        column.minWidth = width
        column.cellValueFactory = ActionCellValueFactory()
        column.cellFactory = ActionCellFactory<S>(image, actionCallback)
        tableView.columns.add(column)
        allColumns.add(column)
    }

    /**
     * Wraps the row in a new property on each call, so the cell's item is the row itself; a null
     * features gives a property holding null, which the cell renders as empty.
     */
    class ActionCellValueFactory<S> : Callback<TableColumn.CellDataFeatures<S, S>, ObservableValue<S>> {

        override fun call(features: TableColumn.CellDataFeatures<S, S>?): ObservableValue<S> {
            return SimpleObjectProperty<S>(features?.value)
        }
    }

    class ActionCellFactory<S>(private val image: Image, private val actionCallback: (S) -> Unit) : Callback<TableColumn<S, S>, TableCell<S, S>> {

        override fun call(column: TableColumn<S, S>?): TableCell<S, S> {
            return ActionCell(image, actionCallback)
        }
    }

    /**
     * Cells are reused for different rows as the table scrolls, so the button handler is rebound
     * to the current item in updateItem.
     */
    class ActionCell<S>(private val image: Image, val actionCallback: (S) -> Unit) : TableCell<S, S>() {

        private val actionButton: ImageButtonWidget = ImageButtonWidget(image)
        private val buttonBox = HBox()
        /**
         * Kept per cell, not per table, so the pause applies to the button of this one cell only.
         */
        private var clickEnabled: Boolean = true

        init {
            HBox.setHgrow(this.actionButton.widget, Priority.ALWAYS)
            buttonBox.children.addAll(this.actionButton.widget)
        }

        override fun updateItem(item: S?, empty: Boolean) {
            super.updateItem(item, empty)

            // Clearing the graphic stops a reused cell from showing a button on an empty row.
            if (empty || item == null) {
                graphic = null
                text = null
            } else {
                // Replacing onAction on every update makes a click act on the row now shown, not
                // on a row the cell displayed earlier.
                actionButton.button.onAction = EventHandler {
                    // ignore further clicks for a second after an action
                    if (clickEnabled) {
                        actionCallback(item)
                        clickEnabled = false
                        ExecuteLaterOnUi(1000) { clickEnabled = true }
                    }
                }
                graphic = buttonBox
                text = null
            }
        }
    }

    class EditDeleteCellValueFactory<S> : Callback<TableColumn.CellDataFeatures<S, S>, ObservableValue<S>> {

        override fun call(features: TableColumn.CellDataFeatures<S, S>?): ObservableValue<S> {
            return SimpleObjectProperty<S>(features?.value)
        }
    }

    class EditDeleteCellFactory<S>(private val editCallback: (S) -> Unit, private val deleteCallback: (S) -> Unit) : Callback<TableColumn<S, S>, TableCell<S, S>> {

        override fun call(column: TableColumn<S, S>?): TableCell<S, S> {
            return EditDeleteCell(editCallback, deleteCallback)
        }
    }

    /**
     * Two buttons share one HBox and both grow, splitting the fixed 60-pixel width; unlike
     * ActionCell, clicks here are not throttled.
     */
    class EditDeleteCell<S>(private val editCallback: (S) -> Unit, private val deleteCallback: (S) -> Unit) : TableCell<S, S>() {

        private val editButton = ImageButtonWidget(ImageCache.editImage)
        private val deleteButton = ImageButtonWidget(ImageCache.deleteImage)
        private val buttonBox = HBox()

        init {
            HBox.setHgrow(this.editButton.widget, Priority.ALWAYS)
            HBox.setHgrow(this.deleteButton.widget, Priority.ALWAYS)
            buttonBox.children.addAll(this.editButton.widget, this.deleteButton.widget)
        }

        override fun updateItem(item: S?, empty: Boolean) {
            super.updateItem(item, empty)

            if (empty || item == null) {
                graphic = null
                text = null
            } else {
                // Rebound on every update for the same cell-reuse reason as in ActionCell.
                editButton.button.onAction = EventHandler { editCallback(item) }
                deleteButton.button.onAction = EventHandler { deleteCallback(item) }
                graphic = buttonBox
                text = null
            }
        }
    }

    /**
     * String-typed form of addTypedColumn that also returns the column.
     */
    fun addColumn(columnName: String, prefWidth: Int, propertyCallback: (S) -> ObservableValue<String>): TableColumn<S, String> {
        return addFeaturedColumn(columnName, prefWidth, Callback { features -> propertyCallback(features.value) })
    }

    fun addNumericColumn(columnName: String, prefWidth: Int, propertyCallback: (S) -> ObservableValue<String>): TableColumn<S, String> {
        val column = addFeaturedColumn<String>(columnName, prefWidth, Callback { features -> propertyCallback(features.value) })
        column.style = "-fx-alignment: CENTER-RIGHT;"
        // Plain string order would put "10" before "9"; this comparator orders by the parsed value
        // instead.
        column.comparator = StringAsNumberComparator()
        return column
    }

    /**
     * Clears the model, then converts each element in list order; an empty list leaves the table
     * empty.
     */
    fun <U> setRows(list: List<U>, converter: (U) -> S) {
        model.clear()
        list.forEach { model.add(converter(it)) }
        // Reapplies the table's active sort order to the newly added rows, which the model does
        // not sort by itself.
        tableView.sort()
    }

    fun persist(key: String) {
        // A second call throws, so resize listeners can never be registered twice.
        if (persistKey != null) throw IllegalStateException()
        persistKey = key
        // Widths are loaded before listeners exist, so the restore does not trigger stores partway
        // through.
        loadColumnSizes()
        addResizeListeners()
    }

    private fun addResizeListeners() {
        allColumns.forEach {
            // A change to any one column stores the widths of all columns, so a single drag can
            // cause several writes.
            it.widthProperty().addListener(object : ChangeListener<Number> {
                override fun changed(observable: ObservableValue<out Number>, oldValue: Number, newValue: Number) {
                    storeSizes()
                }
            })
        }
    }

    private fun storeSizes() {
        val sizesKey = getSizesKey() ?: return
        // For example, three columns of width 100, 60 and 40 give the array [100.0, 60.0, 40.0],
        // in allColumns order.
        val sizes = DoubleArray(allColumns.size) { allColumns[it].width }
        GuiSettings.setString(sizesKey, sizes.toDoubleString())
    }

    private fun getSizesKey(): String? {
        // For example, the key "orders" gives the setting name "orders.sizes".
        return persistKey?.let { "$it.sizes" }
    }

    private fun loadColumnSizes() {
        val sizesKey = getSizesKey() ?: return
        val sizeString = GuiSettings.getString(sizesKey)
        // With no stored value, the columns keep their default widths.
        if (sizeString.isEmpty()) return
        val sizes = sizeString.toDoubleArray()
        // Applies only to the leading columns present both in storage and in the table; for
        // example, 5 stored widths and 3 columns restore the first 3.
        val maxColumns = Math.min(sizes.size, allColumns.size)
        (0 until maxColumns).forEach {
            val column = allColumns[it]
            // resizeColumn takes a delta, not a target; for example, a stored width of 120 and a
            // current width of 80 give +40. Columns with equal min and max stay at their fixed
            // width.
            tableView.resizeColumn(column, sizes[it] - column.width)
        }
    }

    /**
     * Tables with 0 to 4 rows get a height of 150 and tables with 5 or more get 300; binding min
     * and max to pref keeps the layout from stretching or shrinking the table.
     */
    fun bindItemsToHeightAsSmallTable() {
        // small height for up to four rows, larger otherwise
        tableView.prefHeightProperty().bind(Bindings.`when`(Bindings.size(tableView.items).lessThanOrEqualTo(4)).then(150.0).otherwise(300.0))
        tableView.minHeightProperty().bind(tableView.prefHeightProperty())
        tableView.maxHeightProperty().bind(tableView.prefHeightProperty())
    }

    fun growVertical() {
        // The large preferred height, together with the ALWAYS vertical grow in a VBox parent,
        // lets the table take up the spare space.
        tableView.prefHeight = 1000.0
        VBox.setVgrow(tableView, Priority.ALWAYS)
    }

    /**
     * Returns -1, 0 or 1 from the parsed values; two unparsable strings compare as equal.
     */
    class StringAsNumberComparator : Comparator<String> {

        override fun compare(o1: String?, o2: String?): Int {
            val v1 = toDouble(o1)
            val v2 = toDouble(o2)
            // For example, "1'200" against "950" compares 1200.0 with 950.0 and returns 1.
            if (v1 < v2) return -1
            if (v1 > v2) return 1
            return 0
        }

        // apostrophes are dropped before parsing; unparsable text sorts first
        fun toDouble(text: String?): Double {
            // Null and blank text are mapped to the same value as unparsable text, so in ascending
            // order they all sort together before any number.
            if (text.isNullOrEmpty()) return Double.NEGATIVE_INFINITY
            try {
                return text.replace("'", "").toDouble()
            } catch (ex: Exception) {
                return Double.NEGATIVE_INFINITY
            }
        }

    }
}
