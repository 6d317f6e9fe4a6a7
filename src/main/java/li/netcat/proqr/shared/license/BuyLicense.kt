/*
 * Declares the BuyLicense service, pairing BuyLicenseQuery requests with BuyLicenseResult
 * responses.
 */
package li.netcat.proqr.shared.license

import li.netcat.service.ServiceDefinition

object BuyLicense : ServiceDefinition<BuyLicenseQuery, BuyLicenseResult>(
    "BuyLicense",
    ::BuyLicenseQuery,
    ::BuyLicenseResult
)
