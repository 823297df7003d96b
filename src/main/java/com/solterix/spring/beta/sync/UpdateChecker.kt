/*
 * Detects a version-code increase since the last stored run, runs EventDispatcher for it, and
 * records the new code.
 */
package com.solterix.spring.beta.sync

import com.solterix.spring.beta.content.app.AppInfo
import com.solterix.spring.beta.content.prefs.SpCon

class UpdateChecker {

    companion object {

        @JvmStatic
        fun shouldShowUpdate(): Boolean {
            var shouldShow = false
            val ap = SpCon.app()
            val oldVer = ap.lastVersion()
            val newVer = AppInfo.getVersionCode()
            if (oldVer < newVer) {
                shouldShow = EventDispatcher.dispatch(oldVer, newVer)
                // Storing the new code makes the dispatch run once per upgrade. An equal or lower
                // code skips both steps.
                SpCon.app().setLastVersion(newVer)
            }
            return shouldShow
        }

    }

}
