/*
 * Declares the GetExistingLicense service, which binds ExistingLicenseQuery requests to
 * ExistingLicenseResult responses.
 */
package li.netcat.proqr.shared.license

import li.netcat.service.ServiceDefinition

object GetExistingLicense : ServiceDefinition<ExistingLicenseQuery, ExistingLicenseResult>(
    "GetExistingLicense",
    ::ExistingLicenseQuery,
    ::ExistingLicenseResult
)
