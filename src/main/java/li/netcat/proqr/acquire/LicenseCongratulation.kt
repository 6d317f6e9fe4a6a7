/*
 * Factory whose lambda builds an L4CongratulationEditPanel for the final license step.
 */
package li.netcat.proqr.acquire

import li.netcat.proqr.util.EditPanelFactory

object LicenseCongratulation : EditPanelFactory({ L4CongratulationEditPanel() })
