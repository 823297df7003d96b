/*
 * Asks the server whether a newer build exists by sending the installed version code to the
 * upgrade-check endpoint; the reply reaches only the given callback.
 */
package com.solterix.spring.beta.service.api

import com.solterix.spring.beta.content.app.AppInfo
import com.solterix.spring.beta.network.http.HttpCallback
import com.solterix.spring.beta.network.http.HttpCallback2
import com.solterix.spring.beta.network.http.HttpClient
import com.solterix.spring.beta.network.http.HttpRequest

object AppUpgradeApi {

    @JvmStatic
    fun checkUpgrade(callback: HttpCallback2<*>) {
        // The callback is cast with as, so an object that is not also an HttpCallback throws
        // ClassCastException here before any request is made.
        HttpClient.execute(HttpRequest.create("Yunpai/V1/ClientInfo/CheckUpgrade")
                .addParam("version_code", AppInfo.getVersionCode().toString()), callback as HttpCallback<*>)
    }
}
