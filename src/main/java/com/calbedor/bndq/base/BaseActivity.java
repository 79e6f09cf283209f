package com.calbedor.bndq.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Superclass of the app's screens; {@code activity} is the screen itself.
 */
public class BaseActivity extends FragmentActivity {

    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after FragmentActivity.onCreate, so it is null until a subclass has called
        // super.onCreate.
        activity = this;
    }
}
