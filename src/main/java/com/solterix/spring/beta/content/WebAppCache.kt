/*
 * Opens a web activity either from its remote URL or from an unpacked local copy keyed by name and
 * version. When no local copy exists yet, it starts downloading the zip and unpacking it.
 */
package com.solterix.spring.beta.content

import android.app.Activity
import com.solterix.spring.beta.biz.activity.v2.AcWebActivities
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.common.util.ZipUtils
import com.solterix.spring.beta.network.download.ExFileDownloader
import java.io.File

object WebAppCache {

    @JvmStatic
    fun prepare() {

    }

    @JvmStatic
    fun openWebApp(activity: Activity?, url: String?, actName: String?, actVersion: String?, downloadUrl: String?) {
        if (activity == null) return

        // true means a download was just started, so this time the page loads from url; later
        // calls find the unpacked version folder and open its index.html.
        if (downloadIfMissing(actName, actVersion, downloadUrl)) {
            AcWebActivities.open(activity, url)
            return
        }

        AcWebActivities.open(activity, StorageDirs.getWebCacheFile(actName + File.separator + actVersion).absolutePath + File.separator + "index.html")
    }

    @JvmStatic
    fun downloadIfMissing(actName: String?, actVersion: String?, downloadUrl: String?): Boolean {
        // Returns false without downloading when any of the three values is null or the version
        // folder already exists; true only means the download was started, not finished.
        if (CommonUtils.hasNull(actName, actVersion, downloadUrl)) {
            return false
        }

        val activeFile = StorageDirs.getWebCacheFile(actName + File.separator + actVersion)
        if (activeFile.exists()) {
            return false
        }

        ExFileDownloader.download(downloadUrl!!, StorageDirs.getWebCacheFile("${actName}_${actVersion}"),
                object : ExFileDownloader.EmptyDownloadListener() {
                    override fun onComplete(task: ExFileDownloader.DownloadTask) {
                        val srcFilePath = task.getPath()
                        val srcFile = File(srcFilePath)
                        if (srcFile.exists()) {
                            // 解压到downloading文件
                            val downloadingFilePath = activeFile.absolutePath + "_downloading"
                            val downloadingFile = File(downloadingFilePath)
                            downloadingFile.mkdirs()
                            ZipUtils.unzip(srcFilePath, downloadingFile.absolutePath)
                            File(srcFilePath).delete()
                            // 成功时替换
                            downloadingFile.renameTo(activeFile)
                        }
                    }
                })

        return true
    }
}
