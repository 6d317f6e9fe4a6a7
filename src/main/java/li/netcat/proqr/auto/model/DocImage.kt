/*
 * Editable image settings of a DocElement, kept as strings with defaults; only setting filePath
 * calls updateDescription on the owning element.
 */
package li.netcat.proqr.auto.model

import li.netcat.catdoc.SizeStrategy

class DocImage(val docElement: DocElement) {

    var filePath: String = ""
        set(value) {
            field = value
            docElement.updateDescription()
        }

    var horizontal = "20"
    var vertical = "20"

    var width = "50"
    var height = "50"

    var sizeStrategy: String = SizeStrategy.BY_WIDTH.text
}
