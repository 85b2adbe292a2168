/*
 * Robolectric tests for SplashActivity, driven by the main looper's fake clock. Without a stored
 * ad, the skip label counts down and MainActivity opens later, and tapping skip opens it at once
 * and cancels the countdown. With ad values in the default SharedPreferences, the test checks the
 * ad image's height and its GIF loaded from a local HTTP server, a later automatic start, and a
 * click that opens the ad's link. openMain builds the started MainActivity and reads the URL it
 * loaded.
 */
package com.quavito.quavito.activity;

import static com.quavito.quavito.TestUtil.loadedUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.quavito.quavito.BuildConfig;
import com.quavito.quavito.R;
import com.quavito.quavito.TestUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void tearDown() {
        // Glide keeps singleton state across tests; tearing it down gives each test a fresh
        // instance.
        Glide.tearDown();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the main screen that splash opened; the URL it loaded. */
    private static String openMain(SplashActivity splash) {
        // Reading the next started intent consumes it, so a later call only sees starts that
        // happen afterwards.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Building MainActivity from the splash's own intent lets the "url" extra, if any, decide
        // the page; with no extra it loads BuildConfig.MAIN_URL.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return loadedUrl(main, R.id.main_web);
    }

    @Test
    public void countsDownThenOpensMainPage() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        TextView toMain = splash.findViewById(R.id.toMain);
        // With no stored ad values, the label starts at 2 and drops by one for each second of
        // looper time.
        assertEquals("跳过 2", toMain.getText().toString());
        idleFor(1000);
        assertEquals("跳过 1", toMain.getText().toString());
        idleFor(1000);
        // At 2000 ms nothing has started yet; by 2500 ms the main screen has.
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(500);
        assertEquals(BuildConfig.MAIN_URL, openMain(splash));
    }

    @Test
    public void skipOpensMainPageAtOnce() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        TextView toMain = splash.findViewById(R.id.toMain);
        toMain.performClick();
        // The skip label hides as soon as it is tapped.
        assertEquals(View.GONE, toMain.getVisibility());
        assertEquals(BuildConfig.MAIN_URL, openMain(splash));
        idleFor(3000);
        // Three more seconds pass with nothing started, so the cancelled countdown no longer
        // fires.
        assertNull("the countdown was cancelled", shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void showsStoredAdAndItsLink() throws Exception {
        String imgUrl = TestUtil.serve(TestUtil.image("gif"), "/ad.gif");
        // These values are read back by SplashActivity: the image URL, a duration of "4", a width
        // of "100", a height factor of "0.5" and the link that a click opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("imgUrl", imgUrl).putString("duration", "4").putString("width", "100")
                .putString("height", "0.5").putString("link", "https://m.shop.example/sale").commit();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        final ImageView img = splash.findViewById(R.id.img);
        int screenHeight = splash.getWindowManager().getDefaultDisplay().getHeight();
        // The stored "0.5" becomes half the screen height; for example, a 800 px screen gives a
        // 400 px image. The stored width is not checked here.
        assertEquals(screenHeight / 2, img.getLayoutParams().height);
        // Glide decodes off the main thread, so waitFor keeps idling the looper until the drawable
        // is set.
        TestUtil.waitFor(() -> img.getDrawable() != null);
        // A GIF source yields an animated GifDrawable rather than a still bitmap.
        assertTrue(img.getDrawable() instanceof GifDrawable);

        // With duration "4" stored, nothing has started at 3400 ms, and MAIN_URL is open by 3500
        // ms.
        idleFor(3400);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(100);
        assertEquals(BuildConfig.MAIN_URL, openMain(splash));
        img.performClick();
        // Clicking the ad starts MainActivity again, this time with the stored link as its "url"
        // extra.
        assertEquals("https://m.shop.example/sale", openMain(splash));
    }
}
