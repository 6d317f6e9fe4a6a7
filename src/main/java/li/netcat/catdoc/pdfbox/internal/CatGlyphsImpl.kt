package li.netcat.catdoc.pdfbox.internal

import java.io.ByteArrayInputStream

import li.netcat.catdoc.backend.CatGlyphs

import org.apache.pdfbox.pdmodel.font.PDType0Font

@Suppress("KDocMissingDocumentation")
internal class CatGlyphsImpl(catDocumentImpl: CatDocumentImpl, data: ByteArray) : CatGlyphs {

    val dataSize = data.size

    val pdFont: PDType0Font = PDType0Font.load(catDocumentImpl.pdDocument, ByteArrayInputStream(data))

}
