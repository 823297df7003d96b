/*
 * Posts an empty form to the OpeningPageImg endpoint through HttpClient.postForm and hands the
 * reply, typed as BnLaunchPack, to the caller's callback.
 */
package com.solterix.spring.beta.service.api;

import com.solterix.spring.bean.BnLaunchPack;
import com.solterix.spring.beta.network.http.HttpCallback;
import com.solterix.spring.beta.network.http.HttpClient;

import okhttp3.FormBody;

public class OpeningPageApi {
    public static void fetchOpeningPage(HttpCallback<BnLaunchPack> callback) {
        HttpClient.postForm(
                "Yunpai/V1/HomePage/OpeningPageImg",
                new FormBody.Builder().build(),
                callback
        );
    }
}
