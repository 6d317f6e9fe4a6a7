/*
 * Produces an ImageRenderEntity for each record by resolving the placement rectangle, filling the
 * file path template from the row, locating the file through FileCollector and reading its content
 * through a FileContentCache. The rectangle resolver and the file lookup share the progress
 * logger, so any error either of them logs makes resolve return null even when a file was found.
 */
package li.netcat.proqr.rendering.resolvers

import java.io.IOException

import li.netcat.catbase.formatMsg
import li.netcat.catbase.log.ProgressLogger
import li.netcat.catdoc.SizeStrategy
import li.netcat.catdoc.renderer.entities.ImageRenderEntity
import li.netcat.catdoc.renderer.entities.ImageSpec
import li.netcat.cattab.CatTabData
import li.netcat.proqr.auto.model.DocElementDto
import li.netcat.proqr.auto.model.DocImageDto
import li.netcat.proqr.auto.process.FileCollector
import li.netcat.proqr.auto.process.FileContentCache
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.template.TemplateResolver

class ImageRendererResolver(
    docElement: DocElementDto,
    val imageDto: DocImageDto,
    table: CatTabData,
    progressLogger: ProgressLogger
) : AbstractRendererResolver(docElement, progressLogger) {
    private val rectangleResolver = ImageRectangleResolver(imageDto, table, progressLogger)

    private val fileNameResolver = TemplateResolver(imageDto.filePath, table.columnNames, table.isTableSource, progressLogger)
    private val fileCollector = FileCollector(progressLogger)
    /**
     * Cache size is capped at 10 through maxSize.
     */
    val imageCache = FileContentCache().also { it.maxSize = 10 }

    @Throws(IOException::class)
    override fun resolve(param: ResolveParameter): ImageRenderEntity? {
        val rectangle = rectangleResolver.resolve(param)
        val fileName = fileNameResolver.applyValues(param.row)

        fileCollector.getFile(fileName)?.let { file ->
            val strategy = if (imageDto.sizeStrategy == SizeStrategy.BY_HEIGHT.text) SizeStrategy.BY_HEIGHT else SizeStrategy.BY_WIDTH
            if (progressLogger.hasErrors()) return null
            val imageContent = imageCache.getFileContent(file)
            val spec = ImageSpec(imageContent, file.canonicalPath)
            return ImageRenderEntity(spec, rectangle, strategy)
        }

        // Reached only when no file was found; record and entity indices are zero-based, so adding
        // 1 gives the numbers shown in the message.
        progressLogger.log(I18n.getString("err_image_file").formatMsg(fileName, param.recordIndex + 1, param.renderEntityIndex + 1), true)
        return null
    }
}
