/*
 * Builds requests for a game's server report, its task index, task options, and task submission
 * and removal. The report and the index go through HttpClient.get, while options, submits and
 * removals post a FormBody. submitTask, submitTaskWithOption and removeTask all funnel into
 * sendTaskRequest, which picks the Submit or Remove path and decides whether option_data is
 * attached. getGameTaskIndex and getTaskOption send the AccountDelegate token, but submit and
 * remove requests do not.
 */
package com.solterix.spring.beta.service.api

import com.solterix.spring.beta.content.AccountDelegate
import com.solterix.spring.beta.network.http.HttpCallback
import com.solterix.spring.beta.network.http.HttpClient
import com.solterix.spring.beta.network.http.HttpRequest
import okhttp3.FormBody

object GameTaskApi {


    @JvmStatic
    fun getServerReportContent(gameId: String?, callback: HttpCallback<*>) {

        HttpClient.get(HttpRequest.create("Yunpai/V1/ServerReport/GetContent")
                .param("game_id", gameId), callback)
    }

    //获取游戏时长和任务列表
    fun getGameTaskIndex(gameId: String, deviceId: String, callback: HttpCallback<*>) {
        // The token is read from AccountDelegate on every call, so each request uses the current
        // one.
        HttpClient.get(HttpRequest.create("Yunpai/V1/GameTask/Index")
                .param("game_id", gameId).param("token", AccountDelegate.getToken()).param("device_id", deviceId), callback)
    }

    @JvmStatic
    fun getTaskOption(gameId: String, taskId: String, deviceId: String, callback: HttpCallback<*>) {
        // Posts device, game and task ids together with the current token, which the forms built
        // by sendTaskRequest do not carry.
        HttpClient.post("Yunpai/V1/GameTask/Option", FormBody.Builder()
                .add("device_id", deviceId).add("game_id", gameId).add("token", AccountDelegate.getToken())
                .add("task_id", taskId).build(), callback)
    }

    @JvmStatic
    fun submitTaskWithOption(gameId: String, taskId: String, deviceId: String, optionData: String, callback: HttpCallback<*>) {
        // hasOption is fixed to true, so optionData is always attached as option_data.
        sendTaskRequest(gameId, taskId, deviceId, optionData, true, false, callback)
    }

    fun removeTask(gameId: String, taskId: String, taskName: String, deviceId: String, hasOption: Boolean, callback: HttpCallback<*>) {
        // remove is true, so option_data is never added and the null optionData is never
        // dereferenced. hasOption still reaches the server as has_option "1" or "0".
        sendTaskRequest(gameId, taskId, deviceId, null, hasOption, true, callback)
    }

    /**
     * Shared builder for submits and removals. The three ids and has_option are always sent, with
     * the Boolean encoded as "1" or "0".
     */
    private fun sendTaskRequest(gameId: String, taskId: String, deviceId: String, optionData: String?, hasOption: Boolean, remove: Boolean, callback: HttpCallback<*>) {
        val url = if (remove) "Yunpai/V1/GameTask/Remove" else "Yunpai/V1/GameTask/Submit"
        val builder = FormBody.Builder().add("device_id", deviceId)
                .add("game_id", gameId)
                .add("task_id", taskId)
                .add("has_option", if (hasOption) "1" else "0")
        // option_data is attached only for a submit with hasOption true, and then optionData must
        // be non-null or the !! throws NullPointerException. For example, submitTask passes
        // hasOption false, so the null it passes is never touched.
        if (!remove && hasOption) {
            builder.add("option_data", optionData!!)
        }
        HttpClient.post(url, builder.build(), callback)
    }

    fun submitTask(gameId: String, taskId: String, deviceId: String, callback: HttpCallback<*>) {
        sendTaskRequest(gameId, taskId, deviceId, null, false, false, callback)
    }


}
