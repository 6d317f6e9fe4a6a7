package li.netcat.proqr.util.edit

import javafx.scene.Node

import li.netcat.proqr.util.HelpLink

/**
 * One page of a record editor. partName is both its list label and its lookup key, so duplicates
 * hide later pages.
 */
interface RecordEditWidget<T> {
    /**
     * use the given data/record to create the widget
     */
    fun attachTo(record : T, notifyChange:(source:Any,record:T)->Unit)

    /**
     * called if anything happens on the model to adjust the widget
     */
    fun onRecordChange(source:Any,record : T)

    /**
     * check if the data currently has errors.
     */
    fun hasErrors(record : T): Boolean = false

    val widget : Node

    val partName : String

    /**
     * true : if this should be displayed to the user.
     */
    fun isApplicable(isWizard:Boolean,record : T):Boolean = true

    /**
     * Null makes the editor use HelpLink.EMPTY.
     */
    val helpLink : HelpLink? get() = null

}
