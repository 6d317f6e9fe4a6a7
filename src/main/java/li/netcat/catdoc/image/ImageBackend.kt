/*
 * Backend whose documents are CatDocumentImpl objects over a CatImageDocument. The InputStream
 * overload never reads the stream and yields an empty document. wrapDocument adopts an existing
 * native document.
 */
package li.netcat.catdoc.image

import java.io.InputStream

import li.netcat.catdoc.backend.CatDocBackend
import li.netcat.catdoc.backend.CatDocument
import li.netcat.catdoc.image.internal.CatDocumentImpl
import li.netcat.catdoc.image.internal.CatImageDocument

class ImageBackend : CatDocBackend {
    override fun createDocument(): CatDocument = CatDocumentImpl()

    override fun createDocument(input: InputStream): CatDocument = CatDocumentImpl(input)

    fun wrapDocument(nativeDocument: CatImageDocument): CatDocument {
        return CatDocumentImpl(nativeDocument)
    }
}
