package li.netcat.service

import li.netcat.catbase.dto.DataTransferObject

/**
 * Names a remote service and creates empty instances of its query and result objects.
 */
open class ServiceDefinition<Q : DataTransferObject, R : DataTransferObject>(
    val name: String,
    val queryConstructor: () -> Q,
    val resultConstructor: () -> R
)
