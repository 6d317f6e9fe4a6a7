/*
 * Transfer form of DocImage's six string properties, each delegated to StringF under a one- or
 * two-letter key such as "p" or "ss".
 */
package li.netcat.proqr.auto.model

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.StringF

class DocImageDto : DataTransferObject() {
    var filePath: String by StringF("p")

    var horizontal: String by StringF("x")
    var vertical: String by StringF("y")

    var width: String by StringF("w")
    var height: String by StringF("h")

    var sizeStrategy: String by StringF("ss")
}
