/*
 * Hands EditPanelFactory a lambda that constructs an ExportEditPanel.
 */
package li.netcat.proqr.export

import li.netcat.proqr.util.EditPanelFactory

object ExportEditPanelFactory : EditPanelFactory({ ExportEditPanel() })
