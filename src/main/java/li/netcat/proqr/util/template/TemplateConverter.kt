/*
 * Fills a template from fixed keys and values; converter offers this as a function.
 */
package li.netcat.proqr.util.template

class TemplateConverter(var keys: Array<String>, var values: Array<String>) {
    fun convert(text: String): String {
        return TemplateResolver(text, keys).applyValues(values)
    }

    val converter: (String) -> String = ::convert
}
