/*
 * Holds the spacing, window sizes and fonts the widgets share, so one edit here changes every
 * place that uses them. Gap and size values are plain Double constants, and widgets pass them to
 * layout containers, for example as the spacing of an HBox or VBox. Fonts are built once, when the
 * object is first used. Many font roles point at the same few private instances.
 */
package li.netcat.proqr.widgets

import javafx.scene.text.Font
import javafx.scene.text.FontWeight

/**
 * Layout constants shared by the widgets.
 * Gap names end with:
 *   - _H_GAP (horizontal gap)
 *   - _V_GAP (vertical gap)
 */
object LayoutConstants {
    /**
     * These are const val, so the compiler copies each value into the code that uses it, and that
     * code must be recompiled when a value here changes.
     */
    const val TEXT_BUTTON_H_GAP: Double = 4.0
    const val RADIO_BUTTONS_H_GAP: Double = 20.0
    const val CHECK_BOXES_H_GAP: Double = 20.0

    const val CHECKBOX_LIST_V_GAP: Double = 2.0

    const val LABEL_TO_TEXT_V_GAP: Double = 2.0
    const val LABEL_TO_LIST_V_GAP: Double = 2.0
    const val LABEL_TO_CHECKBOX_V_GAP: Double = 4.0
    /**
     * A zero gap places the value directly under its label with no extra space.
     */
    const val LABEL_TO_VALUE_V_GAP: Double = 0.0
    const val LABEL_TO_LABEL_V_GAP: Double = 2.0
    const val LABEL_TEXT_TO_LABEL_TEXT_V_GAP: Double = 6.0

    const val TEXT_TO_TEXT_H_GAP: Double = 10.0
    const val CHECKBOX_RADIO_BUTTON_V_GAP: Double = 4.0
    const val RADIO_BUTTON_V_GAP: Double = 4.0
    const val RADIO_BUTTON_TEXTFIELD_V_GAP: Double = 2.0
    const val STANDARD_PANEL_V_GAP: Double = 4.0
    const val TEXTFIELD_TEXTFIELD_V_GAP: Double = 4.0

    const val TEXTFIELD_BUTTON_H_GAP: Double = 4.0

    const val TEXTFIELD_TEXTFIELD_H_GAP: Double = 4.0

    const val COLUMN_TO_COLUMN_H_GAP: Double = 15.0

    const val EDIT_COL_TO_EDIT_COL_H_GAP: Double = 8.0
    const val LIST_TO_LIST_H_GAP: Double = 8.0

    const val CHECKBOX_EXPLAIN_TEXT_V_GAP: Double = 2.0
    const val CHECKBOX_CONTENT_V_GAP: Double = 2.0
    const val RADIO_BUTTON_CONTENT_V_GAP: Double = 4.0
    /**
     * Zero gap, so the lines of a multi-line dropdown sit flush against each other.
     */
    const val MULTI_LINE_DROPDOWN_V_GAP: Double = 0.0

    // Stage sizes
    const val MAIN_STAGE_WIDTH: Double = 425.0
    const val MAIN_STAGE_HEIGHT: Double = 750.0

    const val MANAGER_SCENE_WIDTH: Double = 350.0
    const val MANAGER_SCENE_HEIGHT: Double = 500.0

    const val ABOUT_STAGE_WIDTH: Double = 510.0
    const val ABOUT_STAGE_HEIGHT: Double = 510.0

    /**
     * Set equal to ABOUT_STAGE_WIDTH (510.0), so the license window is always exactly as wide as
     * the about window.
     */
    const val LICENSE_TEXT_STAGE_WIDTH: Double = ABOUT_STAGE_WIDTH
    const val LICENSE_TEXT_STAGE_HEIGHT: Double = 410.0

    const val ACQUIRE_STAGE_WIDTH: Double = 510.0
    const val ACQUIRE_STAGE_HEIGHT: Double = 730.0

    const val SETTINGS_STAGE_WIDTH: Double = 460.0
    const val SETTINGS_STAGE_HEIGHT: Double = 810.0


    const val IMPORT_EXPORT_STAGE_WIDTH: Double = 480.0
    const val IMPORT_EXPORT_STAGE_HEIGHT: Double = 510.0

    const val AUTO_CREATE_WIDTH: Double = 700.0
    const val AUTO_CREATE_HEIGHT: Double = 580.0

    const val AUTO_SELECTOR_WIDTH: Double = 200.0

    const val AUTO_EDIT_WIDTH: Double = 900.0
    const val AUTO_EDIT_HEIGHT: Double = 580.0

    const val AUTOMATION_ERROR_WIDTH: Double = 730.0
    const val AUTOMATION_ERROR_HEIGHT: Double = 560.0

    const val DOCBLOCK_CREATE_WIDTH: Double = 600.0
    const val DOCBLOCK_CREATE_HEIGHT: Double = 500.0

    const val DOCBLOCK_SELECTOR_WIDTH: Double = 130.0

    const val DOCBLOCK_EDIT_WIDTH: Double = 730.0
    const val DOCBLOCK_EDIT_HEIGHT: Double = 500.0

    const val DELIVER_DIALOG_WIDTH: Double = 1200.0
    const val DELIVER_DIALOG_HEIGHT: Double = 560.0

    const val FONT_MANAGER_WIDTH: Double = 510.0
    const val FONT_MANAGER_HEIGHT: Double = 510.0

    /**
     * Base fonts use the default family and normal weight and differ only in size; they stay
     * private so that callers go through the role names below.
     */
    private val FONT_17 = Font.font(17.0)
    private val FONT_14 = Font.font(14.0)
    private val FONT_12 = Font.font(12.0)
    private val FONT_13 = Font.font(13.0)
    /**
     * The family and posture are passed as null, so only the bold weight and the size 12 are
     * chosen here.
     */
    private val FONT_12_B = Font.font(null, FontWeight.BOLD, null, 12.0)

    /**
     * Each role is an alias of a shared base font: FONT_FORM_LABEL and FONT_TEXT_FIELD are the
     * same FONT_12 object. To change one role alone, point it at a new Font instead of editing the
     * base, which would change every role that shares it.
     */
    val FONT_TITLE: Font = FONT_17
    val FONT_PARAGRAPH: Font = FONT_14
    val FONT_HINT_BOX: Font = FONT_14
    val FONT_BIG_CHECK_BOX: Font = FONT_14
    val FONT_GROUP_TITLE: Font = FONT_14
    val FONT_EXPLAIN_TEXT: Font = FONT_12
    val FONT_CHECK_BOX: Font = FONT_12
    val FONT_FORM_LABEL: Font = FONT_12
    /**
     * FONT_HINT_LABEL and FONT_DROP_TITLE are the only bold roles.
     */
    val FONT_HINT_LABEL: Font = FONT_12_B
    val FONT_FORM_CHECK_OR_RADIO_LABEL: Font = FONT_12
    val FONT_TEXT_FIELD: Font = FONT_12
    val FONT_TEXT_BUTTON: Font = FONT_12
    val FONT_RADIO_BUTTON: Font = FONT_12
    val FONT_COMBO_TEXT: Font = FONT_12
    val FONT_DROP_TARGET: Font = FONT_12
    val FONT_ACCORDION: Font = FONT_12
    val FONT_HINT: Font = FONT_12
    val FONT_BUBBLE: Font = FONT_13
    val FONT_PAGE_INDICATOR: Font = FONT_12
    val FONT_DROP_TITLE: Font = FONT_12_B
    /**
     * These three use the Font constructor directly, so each is its own instance with the default
     * family, and its type is inferred as Font.
     */
    val FONT_FORM_VALUE = Font(15.0)
    val FONT_ERROR_TEXT = Font(11.0)
    val FONT_TOAST = Font(10.0)

    const val DEFAULT_PLACE_GAP = 20.0
}
