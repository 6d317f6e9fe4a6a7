/*
 * Defines the UploadBlob service, with factories building empty query and result objects.
 */
package li.netcat.proqr.shared.upload

import li.netcat.service.ServiceDefinition

object UploadBlob : ServiceDefinition<UploadBlobQuery, UploadBlobResult>(
    "UploadBlob",
    { UploadBlobQuery() },
    { UploadBlobResult() }
)
