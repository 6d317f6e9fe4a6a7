/*
 * Turns a template with %name% placeholders into a MessageFormat pattern and fills it with values
 * on request. Each known name becomes its index in keys. "%%" stands for a literal percent sign,
 * and other text is quoted so that MessageFormat keeps it as written. An unpaired percent sign or
 * an unknown name is logged and flagged in the public properties.
 */
package li.netcat.proqr.util.template

import java.text.MessageFormat
import li.netcat.catbase.log.DefaultProgressLogger
import li.netcat.catbase.log.ProgressLogger
import li.netcat.proqr.util.I18n

class TemplateResolver(
    val template: String,
    keys: Array<String>,
    isTableSource: Boolean = true,
    logger: ProgressLogger = DefaultProgressLogger()
) {
    private var hasVariables = false

    private val indexedTemplate: String

    var hasInvalidVariable = false
        private set

    var hasInvalidTemplate = false
        private set

    var invalidKey = ""
        private set

    init {
        // Example: keys ["name","city"] and "Hi %name%!" split into ["Hi ","name","!"]. Odd
        // positions are names, so the pattern becomes "Hi {0}!", and the values ["x","y"] give "Hi
        // x!".
        val segments = template.split('%')

        if (segments.size == 1) {
            this.indexedTemplate = template
        } else {
            val buffer = StringBuilder()
            // An even count means an unpaired percent sign; "50%" splits into ["50",""].
            if (segments.size % 2 != 1) {
                MessageFormat.format(I18n.getString("wrd_invalid_template"), template).also {
                    logger.log(it, true)
                }
                hasInvalidTemplate = true
            } else {
                for (index in segments.indices) {
                    val segment = segments[index]
                    if (index % 2 == 0) {
                        buffer.append(quoteLiteral(segment))
                    } else {
                        // Two adjacent percent signs split into an empty name, which stands for
                        // one literal percent sign.
                        if (segment.isEmpty()) {
                            buffer.append('%')
                        } else {
                            // The lookup is exact and case-sensitive; with duplicate keys the
                            // first one wins.
                            val columnIndex = keys.indexOf(segment)
                            if (columnIndex >= 0) {
                                buffer.append('{')
                                    .append(columnIndex)
                                    .append('}')

                                hasVariables = true
                            } else {
                                // unknown column or key name
                                MessageFormat.format(if (isTableSource ) {
                                    I18n.getString("wrd_invalid_column")
                                } else {
                                    I18n.getString("wrd_invalid_key")
                                }, segment).also {
                                    logger.log(it, true)
                                }

                                hasInvalidVariable = true

                                // If several names are unknown, only the last one is kept here.
                                invalidKey = segment

                            }
                        }
                    }
                }
            }

            // Without names the pattern never reaches MessageFormat in applyValues, so its quoted
            // literals are turned back into plain text here.
            indexedTemplate = if (hasVariables) buffer.toString() else MessageFormat.format(buffer.toString())

        }
    }

    /**
     * Quotes user text for a MessageFormat pattern: "l'Eglise" becomes "l''Eglise" and "{" becomes "'{'".
     */
    private fun quoteLiteral(text: String): String =
        text.replace("'", "''").replace("{", "'{'").replace("}", "'}'")

    /**
     * Values match keys by position; MessageFormat prints a null value as "null" and leaves "{n}"
     * as written when no value exists at index n.
     */
    fun applyValues(values: Array<out String?>): String {
        return if (hasVariables) {
            if (hasInvalidVariable) {
                // Any unknown name makes the raw template come back unchanged.
                template
            } else {
                MessageFormat.format(this.indexedTemplate, *values)
            }
        } else {
            // Without known names the values are ignored and the literal text built in init is
            // returned.
            indexedTemplate
        }
    }
}
