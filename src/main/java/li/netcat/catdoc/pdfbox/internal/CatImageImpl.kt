package li.netcat.catdoc.pdfbox.internal

import li.netcat.catdoc.backend.CatImage

import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject

@Suppress("KDocMissingDocumentation")
internal class CatImageImpl(documentImpl: CatDocumentImpl, data: ByteArray) : CatImage {

    val pdImage = PDImageXObject.createFromByteArray(documentImpl.pdDocument, data, null)

    override fun getWidth() = pdImage.width.toFloat()

    override fun getHeight() = pdImage.height.toFloat()

}
