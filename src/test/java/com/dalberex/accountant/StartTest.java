package com.dalberex.accountant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void splashHandsOverToHomeLoggedOut() {
        WelcomeActivity splash = start(WelcomeActivity.class);
        HomepageActivity home = next(splash, HomepageActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals("未登录", ((TextView) home.findViewById(R.id.tv_login)).getText().toString());
    }
}
