/*
 * Combo box of text-id entries that selects and reports entries by their key string.
 */
package li.netcat.proqr.widgets

class LabeledTextComboBox(labelText: String, isHideable: Boolean = false)
    : LabeledComboBox<TextComboBoxEntry>(labelText, isHideable) {

    fun setItemTextIds(vararg textId: String) {
        val previousValue = comboBox.value
        comboBox.items.clear()
        val entries = Array(textId.size) { i -> TextComboBoxEntry(textId[i]) }
        comboBox.items.addAll(entries)
        if (previousValue != null) {
            // indexOf matches by equals, so the earlier choice is kept only when an equal entry is
            // in the new list.
            val restoredIndex = entries.indexOf(previousValue)
            if (restoredIndex >= 0) {
                comboBox.value = entries[restoredIndex]
            }
        }
    }

    fun setSelectedTextId(textId: String) {
        // An empty id clears the selection.
        if (textId.isEmpty()) comboBox.value = null
        else comboBox.value = TextComboBoxEntry(textId)
    }

    fun getSelectedTextId() = selectedItem?.key ?: ""

}
