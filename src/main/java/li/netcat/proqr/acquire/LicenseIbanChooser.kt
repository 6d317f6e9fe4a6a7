/*
 * Factory whose lambda builds an L1IbanChooserEditPanel, the first license-acquisition step.
 */
package li.netcat.proqr.acquire

import li.netcat.proqr.util.EditPanelFactory

object LicenseIbanChooser : EditPanelFactory({L1IbanChooserEditPanel()})
