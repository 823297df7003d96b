/*
 * Displays the activity_discover layout in a plain AppCompatActivity, with no further setup or
 * logic.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.os.Bundle;

import com.solterix.spring.R;

public class DiscoverActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover);
    }
}
