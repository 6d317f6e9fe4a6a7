/*
 * Adapts one image page to the CatPage interface, either wrapping a given CatImagePage or building
 * a new one from creation properties. The page size is read from that image page, and content
 * streams are created on this page.
 */
package li.netcat.catdoc.image.internal

import li.netcat.catdoc.backend.CatDocument
import li.netcat.catdoc.backend.CatPage
import li.netcat.catdoc.backend.CatStream
import li.netcat.catdoc.backend.PageCreationProperties
import li.netcat.catdoc.grab.TextInterest

class CatPageImpl(
    val catDocumentImpl: CatDocumentImpl,
    existingImagePage: CatImagePage? = null,
    properties: PageCreationProperties? = null
) : CatPage {
    override val document: CatDocument get() = catDocumentImpl

    val imagePage: CatImagePage

    init {
        // The properties apply only when no page is given, and only newly built pages are added to
        // the document, so wrapping a page does not add it a second time.
        if (existingImagePage == null) {
            val properties = properties ?: PageCreationProperties()
            imagePage = CatImagePage(
                properties.width,
                properties.height,
                properties.dpi,
                properties.isMonochrome
            )

            catDocumentImpl.imageDocument.addPage(imagePage)
        } else {
            imagePage = existingImagePage
        }
    }

    override fun createContentStream(): CatStream {
        return CatStreamImpl(this)
    }

    override fun grabText(interest: TextInterest) {
        TODO("Not yet implemented")
    }

    override val pageWidth: Float get() = imagePage.width

    override val pageHeight: Float get() = imagePage.height
}
