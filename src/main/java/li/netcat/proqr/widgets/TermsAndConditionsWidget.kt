/*
 * Reads the bundled TermsAndConditions.txt resource, decodes it with the platform default charset,
 * and shows it as a paragraph on a white-background VBox inside one accordion section named
 * "terms".
 */
package li.netcat.proqr.widgets

import javafx.scene.control.Accordion
import javafx.scene.layout.VBox

import li.netcat.catbase.readAllAndClose

class TermsAndConditionsWidget {

    private val accordion = AccordionWidget()
    val widget: Accordion = accordion.widget

    init {
        val terms: ByteArray = javaClass.getResourceAsStream("/TermsAndConditions.txt").readAllAndClose()
        val paragraph = ParagraphWidget(String(terms))
        val content: VBox = VBox().asEditorContentWithTitle()
        content.whiteBackground()
        content.children.add(paragraph.widget)

        accordion.addChild(content, "Allgemeine Geschäftsbedingungen", "terms")
    }
}
