/*
 * Reply payload for UploadBlob, holding an upload id string and a long size.
 */
package li.netcat.proqr.shared.upload

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.LongF
import li.netcat.catbase.dto.StringF

class UploadBlobResult : DataTransferObject() {
    var uploadId by StringF("uploadId")
    var size by LongF("size")
}
