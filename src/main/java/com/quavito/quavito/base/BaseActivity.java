/*
 * Activities extending this pass the application context to SharedPreferencesUtils in onCreate,
 * before any of their own code can read settings.
 */
package com.quavito.quavito.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quavito.quavito.utils.SharedPreferencesUtils;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferencesUtils.init(getApplicationContext());
    }
}
