package com.solterix.spring.beta.version

import com.solterix.spring.beta.content.app.AppInfo
import com.solterix.spring.beta.content.settings.SpCon

class VersionUpdater {
    companion object {
        @JvmStatic
        fun updateIfNeeded(): Boolean {
            var result = false
            val oldVersionCode = SpCon.app().previousVersionCode
            val newVersionCode = AppInfo.getVersionCode()
            if (oldVersionCode < newVersionCode) {
                result = VersionMigration.migrate(oldVersionCode, newVersionCode)
                SpCon.app().setPreviousVersionCode(newVersionCode)
            }
            return result
        }
    }
}
