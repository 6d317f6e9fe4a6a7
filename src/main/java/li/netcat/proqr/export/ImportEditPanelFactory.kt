/*
 * Hands EditPanelFactory a lambda that constructs an ImportEditPanel.
 */
package li.netcat.proqr.export

import li.netcat.proqr.util.EditPanelFactory

object ImportEditPanelFactory : EditPanelFactory({ ImportEditPanel() })
