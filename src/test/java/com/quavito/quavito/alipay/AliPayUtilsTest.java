/*
 * Checks that AliPayUtils.payV2 delivers its result to the given handler from a thread other than
 * the caller's. The message has what 1, and its obj is a result map whose resultStatus is not
 * "9000".
 */
package com.quavito.quavito.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavito.quavito.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AliPayUtilsTest {
    private Message received;
    private Thread payThread;

    @Test
    public void payResultReachesHandlerFromItsOwnThread() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The handler handles messages on the main looper, but its sendMessageAtTime override
        // records which thread posted to it.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                payThread = Thread.currentThread();
                return super.sendMessageAtTime(msg, uptimeMillis);
            }

            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles msg once handleMessage
                // returns.
                received = Message.obtain(msg);
            }
        };
        AliPayUtils.payV2(activity, "app_id=1&biz_content={}", handler);
        // waitFor idles the main looper so that the posted message actually gets handled.
        TestUtil.waitFor(() -> received != null);

        // Proves the pay call ran on a thread of its own.
        assertNotSame(Thread.currentThread(), payThread);
        assertEquals(1, received.what);
        Map<?, ?> result = (Map<?, ?>) received.obj;
        assertNotEquals("9000", result.get("resultStatus"));
    }
}
