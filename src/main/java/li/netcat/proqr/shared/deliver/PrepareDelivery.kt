/*
 * Names the PrepareDelivery service and binds its query and result types through factory lambdas.
 */
package li.netcat.proqr.shared.deliver

import li.netcat.service.ServiceDefinition

object PrepareDelivery : ServiceDefinition<PrepareDeliveryQuery, PrepareDeliveryResult>("PrepareDelivery", { PrepareDeliveryQuery() }, { PrepareDeliveryResult() })
