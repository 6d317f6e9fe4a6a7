/*
 * Evaluates a template against a record's row and converts the text to a number, color, number
 * list or anchor. No method throws on bad input: each logs an error to the shared logger, flagged
 * true, and returns a fallback. Callers therefore detect failure by asking the logger for errors.
 * Messages start with the caller's error resource, which is formatted with its extra params only
 * when any are given, and show record and entity indices one-based.
 */
package li.netcat.proqr.rendering.resolvers

import java.util.Locale
import li.netcat.catbase.formatMsg
import li.netcat.catbase.log.ProgressLogger
import li.netcat.catdoc.HorizontalAnchor
import li.netcat.catdoc.VerticalAnchor
import li.netcat.catdoc.backend.CatColor
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.template.TemplateResolver

class ResolverHelper(val progressLogger: ProgressLogger) {

    /**
     * A null resolver or blank text gives 0.0 without logging. Text that fails to parse also gives
     * 0.0 but is logged; for example 'abc' at recordIndex 0 and renderEntityIndex 2 is reported as
     * record 1, entity 3.
     */
    fun resolveDouble(
        resolver: TemplateResolver?,
        param: ResolveParameter,
        errorResource: String,
        vararg params: String
    ): Double {
        if (resolver == null) return 0.0
        val s = resolver.applyValues(param.row).trim()
        if (s.isEmpty()) return 0.0
        try {
            return s.toDouble()
        } catch (e: Exception) {
            var msg = I18n.getString(errorResource)
            if (params.isNotEmpty()) msg = msg.formatMsg(*params)
            msg += " " + I18n.getString("err_no_valid_number_012").formatMsg(
                s, param.recordIndex + 1, param.renderEntityIndex + 1
            )
            progressLogger.log(msg, true)
        }
        return 0.0
    }

    fun resolveColor(
        resolver: TemplateResolver,
        param: ResolveParameter,
        errorResource: String,
        vararg params: String
    ): CatColor? {
        // Blank text means no color and returns null; any other text is lowercased with the
        // default locale before matching.
        val s = resolver.applyValues(param.row).trim().lowercase(Locale.getDefault())
        if (s.isEmpty()) return null
        if (ColorStrings.COLOR_REGEXP.matches(s)) {
            // The first character is dropped and the rest is read as base 16 and made opaque, so a
            // match ending in 00ff00 gives 0x00FF00 (65280).
            return CatColor.opaque(Integer.parseInt(s.substring(1), 16))
        }
        var msg = I18n.getString(errorResource)
        if (params.isNotEmpty()) msg = msg.formatMsg(*params)
        msg += " " + I18n.getString("err_no_valid_color_012").formatMsg(
            s, param.recordIndex + 1, param.renderEntityIndex + 1
        )
        progressLogger.log(msg, true)
        // Unmatched text is logged and falls back to black rather than null.
        return CatColor.BLACK
    }

    fun resolveDoubleArray(
        resolver: TemplateResolver?,
        param: ResolveParameter,
        errorResource: String,
        vararg params: String
    ): DoubleArray {
        if (resolver == null) return ColorStrings.EMPTY_DOUBLE_ARRAY
        val s = resolver.applyValues(param.row)
        // Entries are separated by ';' and each is trimmed before parsing, so '1; 2.5' gives [1.0,
        // 2.5]. One bad entry discards the whole list, and empty text splits into one empty entry,
        // which is logged as well.
        val ss = s.split(';')
        try {
            return DoubleArray(ss.size) {
                ss[it].trim().toDouble()
            }
        } catch (e: Exception) {
            var msg = I18n.getString(errorResource)
            if (params.isNotEmpty()) msg = msg.formatMsg(*params)
            msg += " " + I18n.getString("err_no_valid_number_list_012").formatMsg(
                s, param.recordIndex + 1, param.renderEntityIndex + 1
            )
            progressLogger.log(msg, true)
        }
        return ColorStrings.EMPTY_DOUBLE_ARRAY
    }

    /**
     * In this row-based variant the message is the error resource formatted with the resolved text
     * and the one-based row index only, with no entity index.
     */
    fun resolveHorizontalAlignment(
        resolver: TemplateResolver,
        rowIndex: Int,
        row: Array<String>,
        errorResource: String
    ): HorizontalAnchor {
        val resolved = resolver.applyValues(row)
        return getHorizontalAnchor(resolved) ?: run {
            progressLogger.log(
                I18n.getString(errorResource).formatMsg(
                    resolved,
                    rowIndex + 1
                ), true
            )
            HorizontalAnchor.LEFT
        }
    }

    /**
     * Blank text counts as LEFT; otherwise the trimmed, lowercased text must equal an anchor's
     * text, and null tells the caller there was no match.
     */
    private fun getHorizontalAnchor(resolvedText: String): HorizontalAnchor? {
        val s = resolvedText.trim().lowercase(Locale.getDefault())
        if (s.isEmpty()) return HorizontalAnchor.LEFT
        return when (s) {
            HorizontalAnchor.LEFT.text -> HorizontalAnchor.LEFT
            HorizontalAnchor.CENTER.text -> HorizontalAnchor.CENTER
            HorizontalAnchor.RIGHT.text -> HorizontalAnchor.RIGHT
            else -> null
        }
    }

    /**
     * Uses the same matching as getHorizontalAnchor, except that blank text means TOP.
     */
    private fun getVerticalAnchor(resolvedText: String): VerticalAnchor? {
        val s = resolvedText.trim().lowercase(Locale.getDefault())
        if (s.isEmpty()) return VerticalAnchor.TOP
        return when (s) {
            VerticalAnchor.TOP.text -> VerticalAnchor.TOP
            VerticalAnchor.CENTER.text -> VerticalAnchor.CENTER
            VerticalAnchor.BOTTOM.text -> VerticalAnchor.BOTTOM
            else -> null
        }
    }

    fun resolveHorizontalAlignment(
        resolver: TemplateResolver,
        param: ResolveParameter,
        errorResource: String
    ): HorizontalAnchor {
        val resolved = resolver.applyValues(param.row)
        // Unmatched text is logged with record and entity indices and falls back to LEFT.
        return getHorizontalAnchor(resolved) ?: run {
            val msg = I18n.getString(errorResource) + " " + I18n.getString("err_no_valid_halign_012").formatMsg(
                resolved, param.recordIndex + 1, param.renderEntityIndex + 1
            )
            progressLogger.log(msg, true)
            HorizontalAnchor.LEFT
        }
    }

    fun resolveVerticalAlignment(
        resolver: TemplateResolver,
        param: ResolveParameter,
        errorResource: String
    ): VerticalAnchor {
        val resolved = resolver.applyValues(param.row)
        // Unmatched text falls back to TOP after logging.
        return getVerticalAnchor(resolved) ?: run {
            val msg = I18n.getString(errorResource) + " " + I18n.getString("err_no_valid_valign_012").formatMsg(
                resolved, param.recordIndex + 1, param.renderEntityIndex + 1
            )
            progressLogger.log(msg, true)
            VerticalAnchor.TOP
        }
    }
}
