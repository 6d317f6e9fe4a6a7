/*
 * Creates PDFBox-backed documents that are either empty, read from an input stream, or wrapped
 * around an already loaded PDDocument; each call returns a new CatDocumentImpl.
 */
package li.netcat.catdoc.pdfbox

import java.io.InputStream

import li.netcat.catdoc.backend.CatDocBackend
import li.netcat.catdoc.backend.CatDocument
import li.netcat.catdoc.pdfbox.internal.CatDocumentImpl

import org.apache.pdfbox.pdmodel.PDDocument

class PdfBoxBackend : CatDocBackend {
    override fun createDocument(): CatDocument {
        return CatDocumentImpl()
    }

    override fun createDocument(input: InputStream): CatDocument {
        return CatDocumentImpl(input)
    }

    fun wrapDocument(nativeDocument: PDDocument): CatDocument {
        return CatDocumentImpl(nativeDocument)
    }
}
