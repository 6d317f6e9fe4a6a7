/*
 * Transfer form of one document element: a nullable slot for each element kind, each delegated to
 * ObjectFN under a short key with a factory for its DTO type.
 */
package li.netcat.proqr.auto.model

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.ObjectFN
import li.netcat.catbase.dto.StringF

class DocElementDto : DataTransferObject() {
    var docText: DocTextDto? by ObjectFN("text") { DocTextDto() }
    var docImage: DocImageDto? by ObjectFN("image") { DocImageDto() }
    var docInfoBox: DocInfoBoxDto? by ObjectFN("box") { DocInfoBoxDto() }
    var docLineBundle: DocLineBundleDto? by ObjectFN("lines") { DocLineBundleDto() }
    var docShape: DocShapeDto? by ObjectFN("shape") { DocShapeDto() }

    /**
     * Stored under key "zet"; unlike the element slots above, it is not nullable.
     */
    var zetLayer: String by StringF("zet")
}
