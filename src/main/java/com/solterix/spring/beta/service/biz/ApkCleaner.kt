/*
 * Removes leftover package archives from the upgrade download folder. clearApkDownloads lists the
 * folder's direct entries and hands each existing one to deleteIfInstalled, which parses it as an
 * archive and deletes it only when its package name equals this app's.
 */
package com.solterix.spring.beta.service.biz

import android.content.pm.PackageManager
import com.solterix.spring.AppContext
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.content.StorageDirs
import java.io.File

object ApkCleaner {
    @JvmStatic
    fun clearApkDownloads() {
        val root = File(StorageDirs.getUpgradeDir())
        // A missing folder, or a plain file at that path, ends the run without doing anything.
        if (!root.exists() || !root.isDirectory) {
            return
        }
        val files = root.listFiles()
        // listFiles can return null on an I/O error; that case and an empty folder both stop here.
        if (CommonUtils.isEmptyArray(files)) {
            return
        }
        for (file in files) {
            if (file != null && file.exists()) {
                deleteIfInstalled(file)
            }
        }
    }

    // Deletes a downloaded package archive that belongs to this app
    private fun deleteIfInstalled(file: File) {
        val packageManager = AppContext.ins().packageManager ?: return
        // Entries that cannot be parsed as archives give null and are left in place.
        val packageInfo = packageManager.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_ACTIVITIES) ?: return
        val packageName = packageInfo.applicationInfo?.packageName
        if (CommonUtils.equalsSafe(AppContext.ins().packageName, packageName)) {
            file.delete()
        }
    }
}
