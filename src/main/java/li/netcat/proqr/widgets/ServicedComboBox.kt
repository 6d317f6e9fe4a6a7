package li.netcat.proqr.widgets

/**
 * This combobox keeps the selected item when its list is updated.
 */
open class ServicedComboBox(labelText: String, isHideable: Boolean = false) :
    LabeledComboBox<String>(labelText, isHideable) {

    /**
     * Replace current list of items with given one.
     * If the previously selected item is in the new list, restore the value.
     */
    fun applyList(list: List<String>) {
        // Read before the items are replaced so the selection can be restored afterwards.
        val value = comboBox.value
        comboBox.items.clear()
        comboBox.items.addAll(list)
        if (value != null) {
            // If the old value is not in the new list, it is not restored.
            if (list.indexOf(value) >= 0)
                comboBox.value = value
        }
    }
}
