/*
 * Names the ReleaseDelivery service and supplies factories that create new query and result
 * objects.
 */
package li.netcat.proqr.shared.deliver

import li.netcat.service.ServiceDefinition

object ReleaseDelivery: ServiceDefinition<ReleaseDeliveryQuery, ReleaseDeliveryResult>(
	"ReleaseDelivery",
	{ ReleaseDeliveryQuery() },
	{ ReleaseDeliveryResult() }
)
