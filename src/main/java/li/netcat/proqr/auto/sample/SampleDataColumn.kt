/*
 * Serializable column of a sample preview, holding its name and its sample strings.
 */
package li.netcat.proqr.auto.sample

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.StringF
import li.netcat.catbase.dto.StringListF

class SampleDataColumn : DataTransferObject() {

    var name: String by StringF("name")
    var samples: List<String> by StringListF("samples")

}
