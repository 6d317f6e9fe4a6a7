/*
 * Request payload for UploadBlob, holding a file path string and an integer upload duration.
 */
package li.netcat.proqr.shared.upload

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.IntF
import li.netcat.catbase.dto.StringF

class UploadBlobQuery : DataTransferObject() {
    var filePath by StringF("filePath")
    var uploadDuration by IntF("uploadDuration")
}
