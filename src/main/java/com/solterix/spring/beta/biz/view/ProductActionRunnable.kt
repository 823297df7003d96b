/*
 * Wraps a download task so a confirm dialog can run its runInterpose.
 */
package com.solterix.spring.beta.biz.view

import com.solterix.spring.beta.content.chub.DownloadTask

internal class ProductActionRunnable(private val task: DownloadTask):Runnable {
	override fun run() {
		task.runInterpose()
	}

}
