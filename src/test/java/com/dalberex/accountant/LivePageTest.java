/*
 * Checks that the live screen loads its fixed page by POST, with the LIVE_POST string extra as the
 * body. The nested shadow replaces postUrl on WebView to record the address and body instead of
 * loading anything. @Config installs it for this test only, and Shadow.extract gets the recording
 * instance of the screen's web view.
 */
package com.dalberex.accountant;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.webkit.WebView;

import com.dalberex.accountant.activity.LiveActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

public class LivePageTest extends AppTestCase {

    /** Robolectric's web view, also keeping what was posted to it. */
    @Implements(WebView.class)
    public static class PostedWebView extends ShadowWebView {
        String url;
        String body;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            // The bytes are turned back into a string with the default charset; the ASCII body in
            // the test comes back unchanged.
            this.body = new String(postData);
        }
    }

    @Test
    @Config(shadows = PostedWebView.class)
    public void postsItsExtraToTheLivePage() {
        LiveActivity live = start(LiveActivity.class, new Intent().putExtra(LiveActivity.LIVE_POST, "uid=7&token=abc"));
        PostedWebView web = Shadow.extract(live.findViewById(R.id.wv));
        assertEquals("https://m.backend.example/app.php", web.url);
        assertEquals("uid=7&token=abc", web.body);
    }
}
