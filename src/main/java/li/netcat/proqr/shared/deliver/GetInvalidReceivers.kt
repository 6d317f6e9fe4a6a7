/*
 * Names the GetInvalidReceivers service and binds its query and result types through factory
 * lambdas.
 */
package li.netcat.proqr.shared.deliver

import li.netcat.service.ServiceDefinition

object GetInvalidReceivers : ServiceDefinition<GetInvalidReceiversQuery, GetInvalidReceiversResult>("GetInvalidReceivers", { GetInvalidReceiversQuery() }, { GetInvalidReceiversResult() })
