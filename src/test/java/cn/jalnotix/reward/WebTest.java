/*
 * Checks that WebActivity.start builds an intent which, once run, titles the screen with the
 * request's title and loads the request's URL in the web view. It also fetches that URL directly
 * to show the test server really serves the page. The URL is filled in by ApiConfig from the host
 * settings, so TestServer.get must run first.
 */
package cn.jalnotix.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.jalnotix.reward.api.ApiConfig;
import cn.jalnotix.reward.ui.webview.WebActivity;
import cn.melsania.jsbridge.WebRequest;

/** Job 19: WebActivity opens the page its WebRequest names, with the request's title. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    @Test
    public void coinRulesPageOpensInWebViewWithTitle() throws Exception {
        TestServer.get();
        // replacePlaceholder fills the $$ from the configured host; the test needs only that the
        // web view and the direct fetch use the same string.
        String url = ApiConfig.replacePlaceholder("http://$$/doc/coin_rules.html");
        // A bare Activity serves only as the caller whose started intents the shadow records.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.start(host, WebRequest.create("免责申明", url));
        Intent started = shadowOf(host).getNextStartedActivity();

        WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        assertEquals("免责申明", web.getTitle().toString());
        WebView view = web.findViewById(R.id.web_view);
        // The shadow records the last URL handed to the web view; Robolectric renders no page.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        // the page is there on the stand-in
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("<title>LZC规则</title>"));
        }
    }
}
