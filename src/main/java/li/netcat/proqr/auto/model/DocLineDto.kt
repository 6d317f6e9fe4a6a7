/*
 * Transfer form of DocLine, with its four endpoint coordinates stored as strings under short field
 * keys.
 */
package li.netcat.proqr.auto.model

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.StringF

class DocLineDto : DataTransferObject() {
    var fromX: String by StringF("fx")
    var fromY: String by StringF("fy")
    var toX: String by StringF("tx")
    var toY: String by StringF("ty")
}
