/*
 * Transfer object holding two ProQrLicense values, stored under the keys trialLicense and
 * existingLicense.
 */
package li.netcat.proqr.shared.license

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.ObjectFN

class TrialLicenseResult: DataTransferObject() {
    var trialLicense by ObjectFN("trialLicense") { ProQrLicense() }
    var existingLicense by ObjectFN("existingLicense") { ProQrLicense() }

}
