/*
 * Builds a fresh TrialLicenseProposalEditPanel through the factory lambda.
 */
package li.netcat.proqr.acquire

import li.netcat.proqr.util.EditPanelFactory

object TrialLicenseProposal : EditPanelFactory({ TrialLicenseProposalEditPanel() })
