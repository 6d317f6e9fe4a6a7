/*
 * Declares the GetTrialLicense service, binding TrialLicenseQuery requests to TrialLicenseResult
 * responses.
 */
package li.netcat.proqr.shared.license

import li.netcat.service.ServiceDefinition

object GetTrialLicense : ServiceDefinition<TrialLicenseQuery, TrialLicenseResult>(
    "GetTrialLicense",
    ::TrialLicenseQuery,
    ::TrialLicenseResult
)
