/*
 * Keeps JavaFX controls and the fields of a record object of type T in step, in both directions.
 * Each connect call wraps a control and one or two Kotlin property references in a connection
 * object and appends it to a list. onLoad hands a new record to every connection in the order they
 * were added. Each connection then copies the field into its control and listens on the control,
 * so user edits are written back into that record. The two-property variants read an intermediate
 * object through property1 and read or write property2 on it.
 */
package li.netcat.proqr.util.bind

import javafx.beans.property.StringProperty
import javafx.beans.value.ChangeListener
import javafx.beans.value.ObservableValue
import javafx.scene.control.CheckBox
import javafx.scene.control.ComboBox
import javafx.scene.control.TextInputControl
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1

class FieldToRecordConnector<T> {

    /**
     * Called each time a different record is shown. An implementation must not let its own write
     * to the control trigger a write back to the record.
     */
    interface WidgetConnection<T> {
        fun onLoad(newRecord: T)
    }

    /**
     * Binds a bare StringProperty rather than a control. This lets a field follow any
     * string-valued JavaFX property.
     */
    class StringPropertyConnection<T>(val stringProperty: StringProperty, val property: KMutableProperty1<T, String>) : ChangeListener<String>, WidgetConnection<T> {

        /**
         * Stays null until the first onLoad. Until then changed() ignores events, and onLoad knows
         * that no listener is attached yet.
         */
        private var record: T? = null

        override fun onLoad(newRecord: T) {
            // Detaching before the value is set stops changed() from copying the new record's
            // value into the previous record, which is still held in record at this point.
            if (record != null) {
                stringProperty.removeListener(this)
            }

            val newValue = property.get(newRecord)
            stringProperty.value = newValue
            // Attaching only after the value is set means the listener fires for later edits, not
            // for this load.
            stringProperty.addListener(this)
            record = newRecord
        }

        override fun changed(observable: ObservableValue<out String>?, oldValue: String?, newValue: String?) {
            val record= this.record
            if (record != null) {
                // A null value from the property is stored as an empty string, because the field
                // type is a non-null String.
                property.set(record, newValue ?: "")
            }
        }
    }

    /**
     * Same protocol as StringPropertyConnection, applied to the text property of a text field or
     * text area.
     */
    class TextInputConnection<T>(val textInput: TextInputControl, val property: KMutableProperty1<T, String>) : ChangeListener<String>, WidgetConnection<T> {

        private var record: T? = null

        override fun onLoad(newRecord: T) {
            if (record != null) {
                textInput.textProperty().removeListener(this)
            }

            val newValue = property.get(newRecord)
            textInput.text = newValue
            textInput.textProperty().addListener(this)
            record = newRecord
        }

        override fun changed(observable: ObservableValue<out String>?, oldValue: String?, newValue: String?) {
            val record= this.record
            if (record != null) {
                property.set(record, newValue ?: "")
            }
        }
    }

    /**
     * The intermediate object is fetched again from property1 on every change. Edits therefore go
     * to whatever object the record refers to at the time of the edit.
     */
    class TextInputConnection2<T, U>(val textInput: TextInputControl, val property1: KProperty1<T, U>, val property2: KMutableProperty1<U, String>) : ChangeListener<String>, WidgetConnection<T> {

        private var record: T? = null

        override fun onLoad(newRecord: T) {
            if (record != null) {
                textInput.textProperty().removeListener(this)
            }

            val newValue = property2.get(property1.get(newRecord))
            textInput.text = newValue
            textInput.textProperty().addListener(this)
            record = newRecord
        }

        override fun changed(observable: ObservableValue<out String>?, oldValue: String?, newValue: String?) {
            val record= this.record
            if (record != null) {
                // If the user clears the text, a null newValue becomes "", so the nested field is
                // set to the empty string.
                property2.set(property1.get(record), newValue ?: "")
            }
        }
    }

    /**
     * onChange, when given, receives the checkbox and the record. It runs only after the field has
     * actually been changed.
     */
    class CheckBoxConnection<T>(val checkBox: CheckBox, val property: KMutableProperty1<T, Boolean>, val onChange: ((Any, T) -> Unit)?) : ChangeListener<Boolean>, WidgetConnection<T> {

        private var record: T? = null

        override fun onLoad(newRecord: T) {
            if (record != null) {
                checkBox.selectedProperty().removeListener(this)
            }

            val newValue = property.get(newRecord)
            checkBox.isSelected = newValue
            checkBox.selectedProperty().addListener(this)
            record = newRecord
        }

        override fun changed(observable: ObservableValue<out Boolean>?, oldValue: Boolean?, newValue: Boolean?) {
            val record= this.record
            if (record != null) {
                // A null selection is treated as unchecked.
                val checked = newValue ?: false
                // The comparison skips the write and the callback when the field already holds the
                // value. For example, a field already set to true ignores an event that reports
                // true.
                if (checked != property.get(record)) {
                    property.set(record, checked)
                    onChange?.invoke(checkBox, record)
                }
            }
        }
    }

    /**
     * The nested-object form of CheckBoxConnection. It has no change callback.
     */
    class CheckBoxConnection2<T, U>(val checkBox: CheckBox, val property1: KProperty1<T, U>, val property2: KMutableProperty1<U, Boolean>) : ChangeListener<Boolean>, WidgetConnection<T> {

        private var record: T? = null

        override fun onLoad(newRecord: T) {
            if (record != null) {
                checkBox.selectedProperty().removeListener(this)
            }

            val newValue = property2.get(property1.get(newRecord))
            checkBox.isSelected = newValue
            checkBox.selectedProperty().addListener(this)
            record = newRecord
        }

        override fun changed(observable: ObservableValue<out Boolean>?, oldValue: Boolean?, newValue: Boolean?) {
            val record= this.record
            if (record != null) {
                val checked = newValue ?: false
                val entry = property1.get(record)
                if (checked != property2.get(entry)) {
                    // The nested object read on this event is the one written, so the record
                    // itself is not replaced.
                    property2.set(entry, checked)
                }
            }
        }
    }

    /**
     * The record field holds a String key, and converter maps each combo item to its key. Loading
     * selects the item whose key equals the field, compared with ==.
     */
    class ComboBoxConnection<T, R>(val comboBox: ComboBox<R>, val property: KMutableProperty1<T, String>, val onChange: ((Any, T) -> Unit)?, val converter: (R) -> String) : ChangeListener<R>, WidgetConnection<T> {

        private var record: T? = null

        override fun onLoad(newRecord: T) {
            val newValue = property.get(newRecord)

            val observableValue = comboBox.valueProperty()
            // Selection already matches the record: only (re)bind the listener
            if (comboBox.value != null && converter(comboBox.value) == newValue) {
                // A non-null record means the listener is already attached from an earlier load.
                // Adding it again would register it twice. Only the target record is swapped here,
                // because the control is not written.
                if (record == null) {
                    observableValue.addListener(this)
                }
                record = newRecord
                return
            }

            if (record != null) {
                observableValue.removeListener(this)
            }

            // The loop does not break, so the last matching item wins. With item keys "a", "b",
            // "a" and a field value of "a", the third item ends up selected.
            var found = false
            for (item in comboBox.items) {
                if (newValue == converter(item)) {
                    found = true
                    comboBox.value = item
                }
            }

            if (!found) {
                // No item matches, for example an empty field or a key not in the list, so the
                // selection is cleared. The listener is detached, so clearing does not write ""
                // back into the record.
                comboBox.value = null
            }

            observableValue.addListener(this)
            record = newRecord
        }

        override fun changed(observable: ObservableValue<out R>?, oldValue: R?, newValue: R?) {
            val record= this.record
            if (record != null) {
                // A cleared selection is stored as the empty string.
                val convertedValue = if (newValue != null) converter(newValue) else ""

                // Writing only on a real difference avoids a redundant write and callback when
                // another item with the same key is chosen.
                if (property.get(record) != convertedValue) {
                    property.set(record, convertedValue)
                    onChange?.invoke(comboBox, record)
                }
            }
        }
    }

    /**
     * Same as ComboBoxConnection, but the key lives on the object that property1 returns for the
     * record.
     */
    class ComboBoxConnection2<T, U, R>(val comboBox: ComboBox<R>, val property1: KProperty1<T, U>, val property2: KMutableProperty1<U, String>, val onChange: ((Any, T) -> Unit)?, val converter: (R) -> String) : ChangeListener<R>, WidgetConnection<T> {

        private var record: T? = null

        override fun onLoad(newRecord: T) {
            val newValue = property2.get(property1.get(newRecord))

            val observableValue = comboBox.valueProperty()
            // Selection already matches the record: only (re)bind the listener
            if (comboBox.value != null && converter(comboBox.value) == newValue) {
                if (record == null) {
                    observableValue.addListener(this)
                }
                record = newRecord
                return
            }

            if (record != null) {
                observableValue.removeListener(this)
            }

            var found = false
            for (item in comboBox.items) {
                if (newValue == converter(item)) {
                    found = true
                    comboBox.value = item
                }
            }

            if (!found) {
                comboBox.value = null
            }

            observableValue.addListener(this)
            record = newRecord
        }

        override fun changed(observable: ObservableValue<out R>?, oldValue: R?, newValue: R?) {
            val record= this.record
            if (record != null) {
                val convertedValue = if (newValue != null) converter(newValue) else ""

                val entry = property1.get(record)

                if (property2.get(entry) != convertedValue) {
                    property2.set(entry, convertedValue)
                    onChange?.invoke(comboBox, record)
                }
            }
        }
    }

    /**
     * Holds connections in registration order. Nothing removes them, so each control stays bound
     * for the connector's lifetime.
     */
    private val connections = ArrayList<WidgetConnection<T>>()

    fun connectString(stringProperty: StringProperty, property: KMutableProperty1<T, String>) {
        connections.add(StringPropertyConnection(stringProperty, property))
    }

    fun connectText(textInput: TextInputControl, property: KMutableProperty1<T, String>) {
        connections.add(TextInputConnection(textInput, property))
    }

    fun <U> connectText(textInput: TextInputControl, property1: KProperty1<T, U>, property2: KMutableProperty1<U, String>) {
        connections.add(TextInputConnection2(textInput, property1, property2))
    }

    fun connectCheck(checkbox: CheckBox, property: KMutableProperty1<T, Boolean>) {
        connections.add(CheckBoxConnection(checkbox, property, null))
    }

    fun <U> connectCheck(checkbox: CheckBox, property1: KProperty1<T, U>, property2: KMutableProperty1<U, Boolean>) {
        connections.add(CheckBoxConnection2(checkbox, property1, property2))
    }

    /**
     * The AndNotify variants pass the callback. The plain variants pass null, so those edits only
     * update the record.
     */
    fun connectCheckAndNotify(checkbox: CheckBox, property: KMutableProperty1<T, Boolean>, onChange: (Any, T) -> Unit) {
        connections.add(CheckBoxConnection(checkbox, property, onChange))
    }

    /**
     * The converter's output must match the stored field values exactly, or onLoad clears the
     * selection.
     */
    fun <R> connectCombo(comboBox: ComboBox<R>, property: KMutableProperty1<T, String>, converter: (R) -> String) {
        connections.add(ComboBoxConnection(comboBox, property, null, converter))
    }

    fun <U, R> connectCombo(comboBox: ComboBox<R>, property1: KProperty1<T, U>, property2: KMutableProperty1<U, String>, converter: (R) -> String) {
        connections.add(ComboBoxConnection2(comboBox, property1, property2, null, converter))
    }

    fun <R> connectComboAndNotify(comboBox: ComboBox<R>, property: KMutableProperty1<T, String>, onChange: (Any, T) -> Unit, converter: (R) -> String) {
        connections.add(ComboBoxConnection(comboBox, property, onChange, converter))
    }

    fun <U, R> connectComboAndNotify(comboBox: ComboBox<R>, property1: KProperty1<T, U>, property2: KMutableProperty1<U, String>, onChange: (Any, T) -> Unit, converter: (R) -> String) {
        connections.add(ComboBoxConnection2(comboBox, property1, property2, onChange, converter))
    }

    /**
     * Call this whenever the displayed record changes. Before the first call, edits in the
     * connected controls are not written anywhere.
     */
    fun onLoad(newRecord: T) {
        for (c in connections) {
            c.onLoad(newRecord)
        }
    }
}
