/*
 * Wraps a font file with an observable name taken from the file name, also returned by toString.
 */
package li.netcat.proqr.fonts

import java.io.File
import javafx.beans.property.SimpleStringProperty

class FontRecord(val file : File) {
    override fun toString(): String {
        return fontName.value
    }

    val fontName = SimpleStringProperty()

    init {
        fontName.value = file.name
    }

}
