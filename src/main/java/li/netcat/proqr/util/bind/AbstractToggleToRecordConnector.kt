package li.netcat.proqr.util.bind

import javafx.beans.value.ChangeListener
import javafx.scene.control.RadioButton
import javafx.scene.control.ToggleGroup

/**
 * Connects the active toggle of a group of radio buttons to a field of a record.
 * @param <T> the record type
 */
abstract class AbstractToggleToRecordConnector<T> {

    class RadioButtonConnection(val radioButton: RadioButton, val key: String)

    private val group = ToggleGroup()
    private val changeListener = ChangeListener<Any> { _, _, _ -> onToggleChanged() }
    private val connections = ArrayList<RadioButtonConnection>()

    var onChange: ((source: Any, rec: T) -> Unit)? = null
    var record: T? = null

    /**
     * Returns the key of the given record.
     */
    abstract fun getPropertyValue(record: T): String

    /**
     * Sets the key for the given record.
     */
    abstract fun setPropertyValue(record: T, key: String)

    init {
        addListener()
    }

    private fun addListener() {
        group.selectedToggleProperty().addListener(changeListener)
    }

    private fun removeListener() {
        group.selectedToggleProperty().removeListener(changeListener)
    }

    /**
     * Connects a radio button with a particular key.
     */
    fun connectRadio(radioButton: RadioButton, key: String) {
        connections.add(RadioButtonConnection(radioButton, key))
        radioButton.toggleGroup = group
    }

    /**
     * Selects the radio button matching the record's key, or clears the selection if none matches.
     */
    fun onLoad(source: Any, record: T) {
        this.record = record
        // A source of this group means the change came from this connector's own toggle, so the
        // selection already matches and only the record is replaced.
        if (source === group) {
            return
        }
        // Muted while selecting in code, so loading neither writes the key back into the record
        // nor fires onChange. It is re-added below.
        removeListener()
        var found = false
        val propertyValue = getPropertyValue(record)
        for (connection in connections) {
            if (connection.key == propertyValue) {
                connection.radioButton.isSelected = true
                found = true
                break
            }
        }
        // No matching key clears any previous selection.
        if (!found) {
            group.selectedToggle?.let { t -> t.isSelected = false }
        }
        addListener()
    }

    private fun onToggleChanged() {
        // With no button selected, an empty key is written.
        var selectedKey = ""
        for (connection in connections) {
            if (connection.radioButton.isSelected) {
                selectedKey = connection.key
                break
            }
        }
        val record = this.record
        if (record != null) {
            setPropertyValue(record, selectedKey)
            // The group is passed as the source, so handing it back to onLoad skips reselection.
            onChange?.invoke(group, record)
        }
    }
}
