/*
 * Stacks a form label above a read-only list view in a VBox, sized so that the list grows
 * vertically with the available space.
 */
package li.netcat.proqr.widgets

open class LabeledList<T>(labelText: String) {
    val widget = javafx.scene.layout.VBox(LayoutConstants.LABEL_TO_LIST_V_GAP)

    val label = javafx.scene.control.Label(labelText).asFormLabel()
    val listView = javafx.scene.control.ListView<T>()


    init {

        listView.cellFactory = DefaultListCellFactory()
        listView.isEditable = false
        // The list is at least 60 high and prefers 100. The very large maximums let it fill
        // whatever space the vertical grow gives it.
        listView.minHeight = 60.0
        listView.prefHeight = 100.0
        listView.maxHeight = 10000.0
        listView.maxWidth = 10000.0


        javafx.scene.layout.VBox.setVgrow(listView, javafx.scene.layout.Priority.ALWAYS)
        // Both the list and the outer box grow. The second setting matters only when the widget
        // sits inside a VBox parent.
        javafx.scene.layout.VBox.setVgrow(widget, javafx.scene.layout.Priority.ALWAYS)

        widget.children.addAll(label, listView)

    }


}
