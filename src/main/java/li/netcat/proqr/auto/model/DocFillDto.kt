/*
 * Holds one fill colour string, delegated to StringF under the key "fc".
 */
package li.netcat.proqr.auto.model

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.StringF

class DocFillDto : DataTransferObject() {
    var fillColor: String by StringF("fc")
}
