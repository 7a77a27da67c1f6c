/*
 * Abstract Activity base extended by AccountBindActivity and LoginActivity; onCreate only forwards
 * to the superclass.
 */
package com.bradalia.user.view.activity;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
