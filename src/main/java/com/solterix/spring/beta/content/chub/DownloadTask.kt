/*
 * Holds a snapshot of one game app's download and install status, built from a BnV2GameAppBrief
 * and an optional DownloadInfo record. Construction goes through TaskFactory. Every constructor
 * runs init, which sets paths from the record or from DownloadManager, derives state through
 * updateState, and copies counters from the record or sets them to zero. The error and interposed
 * variants then overwrite the state with EXCEPTION or INTERVENTION. All publicly readable fields
 * have private setters, so nothing outside the class changes them after construction.
 */
package com.solterix.spring.beta.content.chub

import android.os.Bundle
import com.lzy.okserver.download.DownloadInfo
import com.solterix.spring.AppContext
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.network.download.DownloadManager
import com.solterix.spring.util.ApkUtils
import java.io.File
import java.io.Serializable

class DownloadTask private constructor(brief: BnV2GameAppBrief, info: DownloadInfo?) {
  private var downloadUrl: String? = null
  private var targetPath: String? = null
  private var downloadDir: String? = null
  private var packageName: String? = null
  var localPath: String = ""
    private set
  var progress: Float = 0.toFloat()
    private set
  var downloadedBytes: Long = 0
    private set
  var totalBytes: Long = 0
    private set
  private var speed: Long = 0L
  var errorMsg: String? = null
    private set
  var state: DownState = DownState.NONE
    private set

  private var error: Exception? = null
  private var brief: Serializable? = null
  private var intervened: Boolean = false
  /**
   * This is set only by the interposed constructor; for other tasks runInterpose does nothing.
   */
  private var interposeAction: Runnable? = null

  class TaskFactory {
    companion object {
      @JvmStatic
      fun newTask(brief: BnV2GameAppBrief, info: DownloadInfo?): DownloadTask = DownloadTask(brief, info)

      @JvmStatic
      fun newErrorTask(e: Exception, errorMsg: String, brief: BnV2GameAppBrief, info: DownloadInfo?): DownloadTask =
          DownloadTask(e, errorMsg, brief, info)

      @JvmStatic
      fun newInterposedTask(interpose: Runnable, brief: BnV2GameAppBrief, info: DownloadInfo?, bundle: Bundle?): DownloadTask =
          DownloadTask(interpose, brief, info, bundle)
    }
  }

  /**
   * This runs for every constructor, because both secondary constructors delegate to this(brief,
   * info) first.
   */
  init {
    init(brief, info)
  }

  private constructor(e: Exception, errorMsg: String,
                      brief: BnV2GameAppBrief, info: DownloadInfo?) : this(brief, info) {
    // Error is assigned only after init has run, so this constructor forces EXCEPTION itself.
    this.error = e
    this.errorMsg = errorMsg
    this.state = DownState.EXCEPTION
  }

  private constructor(interpose: Runnable, brief: BnV2GameAppBrief, info: DownloadInfo?, bundle: Bundle?) : this(brief, info) {
    this.intervened = true

    this.interposeAction = interpose
    this.state = DownState.INTERVENTION
  }

  private fun init(brief: BnV2GameAppBrief, info: DownloadInfo?) {
    downloadUrl = brief.download_url

    downloadDir = DownloadManager.getInstance().directory
    // Without a record, the path is looked up in DownloadManager by URL; with a record, it comes
    // from the record. Null becomes an empty string.
    localPath = if (info == null) CommonUtils.nullToEmpty(DownloadManager.getInstance().getFilePath(downloadUrl)) else CommonUtils.nullToEmpty(info.d())
    targetPath = if (info == null) DownloadManager.apkFileName(downloadUrl) else info.f()

    packageName = CommonUtils.nullToEmpty(brief.pkgname)

    if (this.error != null) {
      this.state = DownState.EXCEPTION
    } else {
      updateState(packageName!!, brief.getVersion(), localPath, info)
    }

    // Without a record, progress is 1 when the state is INS_ED and 0 otherwise, and the byte
    // counters and speed are 0.
    progress = info?.g() ?: if (state == DownState.INS_ED) 1f else 0f
    downloadedBytes = info?.i() ?: 0L
    totalBytes = info?.h() ?: 0L
    speed = info?.j() ?: 0L

    this.brief = brief
  }

  private fun updateState(packageName: String, version: Int, localPath: String, info: DownloadInfo?) {
    // The state starts at NONE. An empty package name gives EXCEPTION and skips every later check.
    state = DownState.NONE
    if (packageName.isEmpty()) {
      state = DownState.EXCEPTION
      return
    }

    var vc = ApkUtils.getVersionCode(AppContext.ins(), packageName)

    // Any version code of 0 or more counts as installed.
    val isInstalled = vc >= 0
    if (isInstalled) state = DownState.INS_ED

    // For example, installed code 3, brief version 5 and no record give UPGRADE, which returns
    // before the file check.
    if (isInstalled && vc < version && info == null) state = DownState.UPGRADE

    if (state == DownState.UPGRADE) return

    // With no record, a leftover file at localPath is deleted, and the state stays NONE or INS_ED.
    if (info == null) {
      if (File(localPath).exists())
        File(localPath).delete()

      return
    }

    // map the download info's state code
    when (info.k()) {
      0, 3 -> state = DownState.PAUSE
      5 -> state = DownState.EXCEPTION
      // Codes not listed here keep the earlier state, NONE or INS_ED. Code 4 gives INS_ED only if
      // the installed version is at least the brief's version, and DOWN_ED otherwise.
      4 -> state = if (ApkUtils.isInstalled(AppContext.ins(), packageName) && ApkUtils.getVersionCode(AppContext.ins(), packageName) >= version) DownState.INS_ED else DownState.DOWN_ED
      1 -> state = DownState.WAITING
      2 -> state = DownState.DOWNING
    }

    // If the download is finished but the file is gone, an installed app gives INS_ED. Otherwise
    // the record is removed from DownloadManager and the task returns to NONE.
    if (state == DownState.DOWN_ED && !File(localPath).exists()) {
      state = if (ApkUtils.isInstalled(AppContext.ins(), packageName)) DownState.INS_ED
      else {
        DownloadManager.getInstance().removeTask(info.b())
        DownState.NONE
      }
    }
  }

  public fun runInterpose() {
    interposeAction?.run()
  }

  /**
   * False for the default 0 used when there is no record, so callers can tell an unknown size from
   * a known one.
   */
  public fun hasTotalBytes() = totalBytes > 0L
}
