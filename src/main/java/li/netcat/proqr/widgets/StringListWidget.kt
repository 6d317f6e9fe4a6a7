/*
 * A ListWidget fixed to String items that adds no members of its own.
 */
package li.netcat.proqr.widgets

class StringListWidget : ListWidget<String>() {

}
