package li.netcat.catdoc.backend

/**
 * Adapter to be used for [CatDocument.createCustomFont].
 */
interface CatGlyphs
