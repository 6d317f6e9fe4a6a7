/*
 * Lists the help topics in numbered order, each paired with the address of its video, or with an
 * empty string where the topic has none.
 */
package li.netcat.proqr.util

/**
 * List all helper links
 */
@Suppress("SpellCheckingInspection", "unused")
enum class HelpLink(val videoUrl: String) {
    /**
     * Entry standing for no topic, with no video.
     */
    EMPTY(""),
    N_01_INSTALLATION(""),
    N_02_CREDITOR_CONFIG("https://youtu.be/3hT8ktcM1Iw"),
    N_03_GENERAL_USAGE("https://youtu.be/WSr6CvNZs4c"),
    N_04_SETTINGS_DATA("https://youtu.be/XeFCP_NPxTs"),
    N_05_SETTINGS_LAYOUT("https://youtu.be/Rw8ZqmKZLn8"),
    N_06_SETTINGS_OUTPUT("https://youtu.be/mqYMLGxfvEY"),
    N_07_ESR_CONVERT("https://youtu.be/ixiKRBYq1ps"),
    N_08_PURCHASE_LICENSE("https://youtu.be/8HKOjcNXFmw"),
    N_09_IMPORT_EXPORT("https://youtu.be/z4nCkYrDiys"),

    /**
     * Topics from here on sit apart from the first group but have the same shape.
     */
    N_10_CREATE_WITH_TABLE("https://youtu.be/vSx8B4E68RU"),
    N_11_PLACEMENT_OF_IMAGES("https://youtu.be/B7thAz6O6pM"),
    N_12_FONT_TYPES("https://youtu.be/UtvJcziQpxU"),
    N_13_PLACEMENT_OF_ADDRESS("https://youtu.be/fze0lkheiq8"),
    N_14_PLACEMENT_OF_PARAGRAPHS("https://youtu.be/ANFLgXmxPPA"),
    N_15_PLACEMENT_OF_INFO_BOXES("https://youtu.be/Z-bdDXSF-9g"),
    N_16_PLACEMENT_OF_LINES("https://youtu.be/hy_BNTWvDS8"),
    N_17_TABLE_TIPS("https://youtu.be/rdDbQIf5Q1A"),
    N_18_AUTOMATIONS("https://youtu.be/x4KxtXmQF78"),
    N_19_DELIVERY("https://youtu.be/PM6ZCXuGUbk"),

    /**
     * Unnumbered topic placed after the numbered ones, with no video.
     */
    N_XX_REFERENCE_GENERATOR("")
}
