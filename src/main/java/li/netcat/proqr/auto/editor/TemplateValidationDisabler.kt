package li.netcat.proqr.auto.editor

object TemplateValidationDisabler {

    /**
     * A function value, so it can be passed wherever a (String) -> Boolean predicate is expected.
     */
    val disabler: (String) -> Boolean = { name -> isDisabled(name) }

    // Paths containing a '%' placeholder are templates and are not validated
    private fun isDisabled(path: String): Boolean {
        return path.indexOf('%') >= 0
    }
}
