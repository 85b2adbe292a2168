/*
 * Robolectric tests, with native graphics so that decoded bitmaps hold real pixels, for
 * CommodityPopupWindow built from a JSON with title and imgUrl, or built with no JSON at all. They
 * check the title text, and the image from a local HTTP server, which is centre-cropped to a
 * square as wide as the view, with transparent rounded corners. They also check that the activity
 * window dims to 0.4 while the popup shows and returns to 1 when the delete button dismisses it,
 * and that missing fields leave both views empty.
 */
package com.quavito.quavito.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavito.quavito.R;
import com.quavito.quavito.TestUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommodityPopupWindowTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own activity.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private View clicked;
    private final View.OnClickListener listener = v -> clicked = v;

    @After
    public void tearDown() {
        // Glide keeps singleton state across tests; tearing it down gives each test a fresh
        // instance.
        Glide.tearDown();
    }

    private CommodityPopupWindow show(CommodityPopupWindow popup) {
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        return popup;
    }

    @Test
    public void showsCommodityWithRoundedCroppedImage() throws Exception {
        JSONObject json = new JSONObject().put("title", "Green tea 250g")
                .put("imgUrl", TestUtil.serve(TestUtil.image("png"), "/tea.png"));
        CommodityPopupWindow popup = show(new CommodityPopupWindow(activity, json, listener));
        View content = popup.getContentView();
        assertEquals("Green tea 250g", ((TextView) content.findViewById(R.id.tex_commodity)).getText().toString());
        final ImageView img = content.findViewById(R.id.img_commodity);
        // Glide loads off the main thread; waitFor idles the looper until the drawable arrives.
        TestUtil.waitFor(() -> img.getDrawable() != null);

        Bitmap bitmap = ((BitmapDrawable) img.getDrawable()).getBitmap();
        // The bitmap's width equals the view's layout width, and its height equals its width, so
        // the target is a square of that size.
        assertEquals(img.getLayoutParams().width, bitmap.getWidth());
        assertEquals(bitmap.getWidth(), bitmap.getHeight());
        // Centre-cropped: the picture's red middle fills the square, its blue sides are cut off.
        assertEquals(Color.RED, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        // Centre-cropping 200 x 100 into S x S scales the picture to 2S x S and keeps the middle S
        // columns, which are exactly the red source columns 50 to 150; so even column 2 is red.
        assertEquals(Color.RED, bitmap.getPixel(2, bitmap.getHeight() / 2));
        // The corner pixel is cut away by the rounding, so its alpha is 0.
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
    }

    @Test
    public void dimsActivityAndButtonsAct() {
        CommodityPopupWindow popup = show(new CommodityPopupWindow(activity, listener));
        assertEquals(0.4f, activity.getWindow().getAttributes().alpha, 0.001f);

        View info = popup.getContentView().findViewById(R.id.btn_commodity_info);
        info.performClick();
        assertSame(info, clicked);
        // Info only calls the listener and leaves the popup open, while delete dismisses it and
        // restores alpha 1.
        assertTrue(popup.isShowing());

        popup.getContentView().findViewById(R.id.btn_commodity_del).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.001f);
    }

    @Test
    public void missingFieldsLeaveItEmpty() throws Exception {
        JSONObject noTitle = new JSONObject().put("imgUrl", "http://127.0.0.1:1/x.png");
        for (CommodityPopupWindow popup : new CommodityPopupWindow[]{
                new CommodityPopupWindow(activity, noTitle, listener), new CommodityPopupWindow(activity, listener)}) {
            show(popup);
            View content = popup.getContentView();
            assertEquals("", ((TextView) content.findViewById(R.id.tex_commodity)).getText().toString());
            assertNull(((ImageView) content.findViewById(R.id.img_commodity)).getDrawable());
            // Each popup is dismissed before the next one is shown over the same activity.
            popup.dismiss();
        }
    }
}
