package li.netcat.proqr.auto.editor

import li.netcat.proqr.settings.LogoConfigurationPanel

/**
 * The logo choice of an automation: the settings' logo panel whose file path and position may be
 * templates such as %Logo%. The radios are bound from outside through a ToggleToRecordConnector,
 * which puts them into its own toggle group.
 */
class CompactLogoConfigurationPanel : LogoConfigurationPanel() {

    init {
        fileSelector.validationDisabler = TemplateValidationDisabler.disabler
    }
}
