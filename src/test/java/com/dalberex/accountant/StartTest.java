/*
 * Checks the splash screen under Robolectric across two starts. The first start waits until
 * splash.png in external storage is non-empty, then expects the move to home with no user logged
 * in. The second start must show the kept picture, 640 pixels high, and hand over again.
 */
package com.dalberex.accountant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;

public class StartTest extends AppTestCase {

    /** Job 1: the splash fetches its picture and keeps it, hands over to home, and shows the kept one next time. */
    @Test
    public void splashKeepsItsPictureAndHandsOverToHome() {
        WelcomeActivity splash = start(WelcomeActivity.class);
        File kept = new File(Environment.getExternalStorageDirectory(), "splash.png");
        waitUntil("the splash picture to be kept", () -> kept.length() > 0);
        HomepageActivity home = next(splash, HomepageActivity.class);
        // The splash finishes once home starts, so it does not stay below home.
        assertTrue(splash.isFinishing());
        assertEquals("未登录", ((TextView) home.findViewById(R.id.tv_login)).getText().toString());

        WelcomeActivity again = start(WelcomeActivity.class);
        // Read without any wait, so the picture must come from the kept file rather than a new
        // fetch.
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) again.findViewById(R.id.iv_welcome)).getDrawable();
        assertNotNull(shown);
        assertEquals(640, shown.getBitmap().getHeight());
        next(again, HomepageActivity.class);
    }
}
