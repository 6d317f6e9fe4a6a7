/*
 * Declares the GetLicenseOffer service, binding LicenseOfferQuery requests to LicenseOfferResult
 * responses.
 */
package li.netcat.proqr.shared.license

import li.netcat.service.ServiceDefinition

object GetLicenseOffer : ServiceDefinition<LicenseOfferQuery, LicenseOfferResult>(
    "GetLicenseOffer",
    ::LicenseOfferQuery,
    ::LicenseOfferResult
)
