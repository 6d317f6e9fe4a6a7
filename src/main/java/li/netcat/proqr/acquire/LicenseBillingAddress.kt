/*
 * Factory whose lambda builds an L2BillingAddressEditPanel, the step after choosing an IBAN.
 */
package li.netcat.proqr.acquire

import li.netcat.proqr.util.EditPanelFactory

object LicenseBillingAddress : EditPanelFactory({ L2BillingAddressEditPanel() })
