/*
 * Robolectric tests for JPushWebview. open() starts the page with a "link" extra, and the tests
 * check three things: the URL that reaches the system web view inside jp_view, the swap from the
 * web view to error_layout when the web view client reports an error, and how handelUrl normalises
 * links.
 */
package com.quavito.quavito.activity;

import static com.quavito.quavito.TestUtil.loadedUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.quavito.quavito.R;
import com.quavito.quavito.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JPushWebviewTest {

    private static JPushWebview open(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JPushWebview.class);
        // setup() runs create, start and resume, so the first load has already been issued when
        // the assertions run.
        return Robolectric.buildActivity(JPushWebview.class, intent.putExtra("link", link)).setup().get();
    }

    @Test
    public void opensPushLinkAndShowsErrorWhenItFails() {
        JPushWebview page = open("m.shop.example/item?id=7");
        assertEquals("http://m.shop.example/item?id=7", loadedUrl(page, R.id.jp_view));
        assertEquals(View.GONE, page.findViewById(R.id.error_layout).getVisibility());

        WebView webView = TestUtil.systemWebView(page.findViewById(R.id.jp_view));
        // The error is fed straight to the client the page installed; the check is only the page's
        // reaction, which hides the web view and shows the error layout.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net error", "http://m.shop.example/item?id=7");
        assertEquals(View.GONE, page.findViewById(R.id.jp_view).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_layout).getVisibility());
    }

    @Test
    public void handelUrlAddsSchemeOnlyWhereMissing() {
        // Surrounding spaces are trimmed and an existing https or http scheme is kept; null stays
        // null, and blank input gives an empty string.
        assertEquals("https://m.shop.example/a", JPushWebview.handelUrl("  https://m.shop.example/a "));
        assertEquals("http://m.shop.example/b", JPushWebview.handelUrl("http://m.shop.example/b"));
        assertNull(JPushWebview.handelUrl(null));
        assertEquals("", JPushWebview.handelUrl(" "));
    }
}
