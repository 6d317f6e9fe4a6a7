package li.netcat.catdoc.pdfbox.internal

import li.netcat.catdoc.backend.CatPage
import li.netcat.catdoc.backend.CatPageAppender

import org.apache.pdfbox.cos.COSDictionary
import org.apache.pdfbox.multipdf.PDFCloneUtility
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDResources

@Suppress("KDocMissingDocumentation")
internal class CatPageAppenderImpl(val document: CatDocumentImpl) : CatPageAppender {

    var cloner = PDFCloneUtility(document.pdDocument)

    override fun appendPage(originalPage: CatPage): CatPage {
        val srcPage = (originalPage as CatPageImpl).pdPage

        val newPageCOSDict = cloner.cloneForNewDocument(srcPage.cosObject) as COSDictionary

        val newPage = PDPage(newPageCOSDict).apply {
            cropBox = srcPage.cropBox
            mediaBox = srcPage.mediaBox
            rotation = srcPage.rotation
        }
        srcPage.resources?.run {
            val resourcesClone = cloner.cloneForNewDocument(this) as COSDictionary
            newPage.resources = PDResources(resourcesClone)
        } ?: run { newPage.resources = PDResources() }

        val newPageImpl = CatPageImpl(document, newPage)
        document.pdDocument.addPage(newPage)
        return newPageImpl
    }
}
