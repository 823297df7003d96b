package com.solterix.spring;

import android.app.Dialog;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;

/** Jobs run against the API stand-in on loopback, the app's setting pointing at it. */
public abstract class StandInTest {

    protected ApiServer api;

    @Before
    public void startServer() throws Exception {
        api = new ApiServer().start(0);
        System.setProperty("api.base.url", api.baseUrl());
    }

    @After
    public void stopServer() {
        // the app keeps some dialogs in singletons: close them, as leaving the app would
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        api.stop();
    }
}
