/*
 * Holds a no-argument function that creates a new AbstractEditPanel.
 */
package li.netcat.proqr.util

open class EditPanelFactory(val constructor: ()->AbstractEditPanel)
