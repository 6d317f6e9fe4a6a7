/*
 * Assembles an InfoBoxRenderEntity for each record from a rectangle plus optional rounded corners,
 * stroke and fill, each enabled by the info box's do-flags at construction. All sub-resolvers
 * report to one progress logger, and the entity is built only when that logger has no errors
 * afterwards.
 */
package li.netcat.proqr.rendering.resolvers

import li.netcat.catbase.log.ProgressLogger
import li.netcat.catdoc.renderer.entities.AbstractRenderEntity
import li.netcat.catdoc.renderer.entities.InfoBoxRenderEntity
import li.netcat.cattab.CatTabData
import li.netcat.proqr.auto.model.DocElementDto
import li.netcat.proqr.auto.model.DocInfoBoxDto
import li.netcat.proqr.util.I18n

class InfoBoxRendererResolver(
    docElement: DocElementDto,
    infoBox: DocInfoBoxDto,
    table: CatTabData,
    progressLogger: ProgressLogger
) : AbstractRendererResolver(docElement, progressLogger) {
    private val rectangleResolver = InfoBoxRectangleResolver(infoBox, table, progressLogger)

    /**
     * A disabled part has no resolver, so its value in the entity is null.
     */
    private val cornerResolver = if (infoBox.doCorners) RoundedCornerResolver(infoBox, table, progressLogger) else null

    private val strokeResolver = if (infoBox.doStroke) StrokeResolver(infoBox.stroke, table, I18n.getString("wrd_of_info_box_outline"), progressLogger) else null

    private val fillResolver = if (infoBox.doFill) FillResolver(infoBox.fill, table, I18n.getString("wrd_of_info_box"), progressLogger) else null

    override fun resolve(param: ResolveParameter): AbstractRenderEntity? {
        val rectangle = rectangleResolver.resolve(param)
        val roundedCorner = cornerResolver?.resolve(param)
        val stroke = strokeResolver?.resolve(param)
        val fill = fillResolver?.resolve(param)
        // Every part is resolved before the check, so all of a record's errors are logged in one
        // pass.
        return if (progressLogger.hasErrors()) null else InfoBoxRenderEntity(
                rectangle = rectangle,
                roundedCornerRadii = roundedCorner,
                stroke = stroke,
                fill = fill
        )
    }
}
