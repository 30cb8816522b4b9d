package com.dalberex.accountant.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * Like BaseActivity, but the screen follows the device orientation instead of staying portrait.
 */
public class BaseOrientationFreeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
