/*
 * Host contract exposing its Activity and a callback-based string lookup by key.
 */
package com.solterix.spring.beta.content.host;

import android.app.Activity;

import com.solterix.spring.beta.content.ResultCallback;

public interface PageHost {
    Activity getActivity();

    void fetchValue(String key, ResultCallback<String> callback);
}
