package li.netcat.catdoc.pdfbox.internal

import li.netcat.catdoc.backend.CatImage

import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject

@Suppress("KDocMissingDocumentation")
internal class CatImageImpl(documentImpl: CatDocumentImpl, data: ByteArray) : CatImage {

    val pdImage = PDImageXObject.createFromByteArray(documentImpl.pdDocument, data, null)

    override val width: Float get() = pdImage.width.toFloat()

    override val height: Float get() = pdImage.height.toFloat()

}
