/*
 * Buffers settings edits so that nothing reaches UserSettingsStore until commitStore runs. A null
 * account id stands for the global settings, and any other id for that account's specific
 * settings. load returns the buffered value if one was stored, otherwise the store's current
 * value. The per-account switches are cloned from the store on first access and edited on that
 * copy. commitStore writes every buffered part, clears the buffers and notifies once, while
 * rollbackStore only discards them.
 */
package li.netcat.proqr.settings

class SettingsEditModel {

    val modifiedMap = mutableMapOf<String, UserSettings>()
    var modifiedGlobal: UserSettings? = null
    var accountSwitches: AccountSettingsSwitches? = null


    fun load(accountId: String?): UserSettings {
        if (accountId == null) {
            return modifiedGlobal ?: UserSettingsStore.globalUserSettings
        } else {
            return modifiedMap[accountId] ?: UserSettingsStore.getSpecificUserSettings(accountId)
        }
    }


    fun store(accountId: String?, settings: UserSettings) {
        if (accountId == null) {
            modifiedGlobal = settings
        } else {
            modifiedMap[accountId] = settings
        }
    }


    fun rollbackStore() {
        modifiedMap.clear()
        modifiedGlobal = null
        accountSwitches = null
    }


    fun commitStore() {
        modifiedGlobal?.let {
            UserSettingsStore.globalUserSettings = it
            modifiedGlobal = null
        }

        modifiedMap.forEach {
            UserSettingsStore.setSpecificUserSettings(it.key, it.value)
        }
        modifiedMap.clear()
        accountSwitches?.let {
            UserSettingsStore.accountSettingsSwitches = it
            accountSwitches = null
        }

        // Listeners are notified even when nothing was buffered.
        UserSettingsStore.notifySettingsChange()
    }


    fun existsSpecificUserSettings(accountId: String): Boolean {
        return UserSettingsStore.existsSpecificUserSettings(accountId)
    }


    fun isSpecificChecked(accountId: String?): Boolean {
        // The global settings always count as checked, so callers treat them as editable.
        if (accountId == null) return true
        return getAccountSettingsSwitches().hasSpecificSettings(accountId)
    }


    fun setSpecificChecked(accountId: String?, isChecked: Boolean) {
        if (accountId == null) return
        getAccountSettingsSwitches().setSpecificSettings(accountId, isChecked)
    }


    // Works on a private copy of the stored switches until committed
    private fun getAccountSettingsSwitches(): AccountSettingsSwitches {
        accountSwitches?.let {
            return it
        }
        accountSwitches = UserSettingsStore.accountSettingsSwitches.clone()
        return accountSwitches!!
    }

}
