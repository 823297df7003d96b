/*
 * Compares the stored version code with the installed one and, on an upgrade, runs
 * VersionMigration before recording the new code.
 */
package com.solterix.spring.beta.version

import com.solterix.spring.beta.content.app.AppInfo
import com.solterix.spring.beta.content.settings.CacheFactory

class VersionUpdater {
    companion object {
        @JvmStatic
        fun updateIfNeeded(): Boolean {
            var result = false
            val oldVersionCode = CacheFactory.getCommonCache().previousVersionCode
            val newVersionCode = AppInfo.getVersionCode()
            if (oldVersionCode < newVersionCode) {
                result = VersionMigration.migrate(oldVersionCode, newVersionCode)
                // Stored only after migrate returns, so an exception in a step leaves the old code
                // in place.
                CacheFactory.getCommonCache().setPreviousVersionCode(newVersionCode)
            }
            return result
        }
    }
}
