/*
 * Robolectric tests for the daily popup, shown both as the dialog MainActivity keeps in
 * noticeDialog and as PopupActivity. Each test starts the test backend and stops it afterwards,
 * and setUp stores a coupon code preference before any screen starts. Tapping the popup image
 * closes it and, on the main screen, loads its link in main's WebView with a PowerApp header. If
 * the check_oneday box is ticked first, the tap also stores today's date under
 * PREF_CHECKONEDAY_VALUE, and a later start of MainActivity shows no popup.
 */
package com.quavalio.powerapp.other_edenpark1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.PopupDialog;
import com.quavalio.powerapp.other_edenpark1.util.PrefHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopbackend.ShopBackend;

/** The daily popup (dialog on the main screen, and PopupActivity) with its "not today" box. */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    private final PrefHelper prefs = new PrefHelper(RuntimeEnvironment.getApplication());
    /**
     * An eight-digit year-month-day string in the default time zone, the form the "not today" box
     * is expected to write.
     */
    private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
    /**
     * Backend base URL, kept so startPopupActivity can build the popup image address from it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = ShopTestSupport.startBackend();
        // Runs only after the backend is up, because startBackend supplies the backend this relies
        // on.
        ShopTestSupport.consentGiven();
        // The coupon offer stays away, as after an earlier answer.
        prefs.putString("PREF_COUPON_CODE", "APPDOWN2024");
    }

    @After
    public void tearDown() {
        ShopTestSupport.stop();
    }

    @Test
    public void dailyPopupTapLoadsTheLinkAndTheTodayBoxKeepsItAway() throws Exception {
        MainActivity main = ShopTestSupport.startMain();
        PopupDialog popup = main.noticeDialog;
        assertTrue(popup.isShowing());
        ImageView image = popup.findViewById(R.id.btn_popup);
        // The image arrives after the dialog is already showing, so the test waits for a drawable
        // before it clicks.
        ShopTestSupport.idleUntil(() -> image.getDrawable() != null);

        ((CheckBox) popup.findViewById(R.id.check_oneday)).setChecked(true);
        // The box is ticked before the click because the click is what records the date.
        image.performClick();
        assertTrue(!popup.isShowing());
        // Dismissing also clears main's field, not just hiding the dialog.
        assertNull(main.noticeDialog);
        assertEquals("http://m.shop.example/event/app.html", shadowOf(main.webView).getLastLoadedUrl());
        assertEquals("PowerApp", shadowOf(main.webView).getLastAdditionalHttpHeaders().get("PowerApp"));
        assertEquals(today, prefs.getString("PREF_CHECKONEDAY_VALUE", ""));

        // The second start sees the date written above, and that date alone keeps noticeDialog
        // null.
        ShopTestSupport.stop();
        ShopTestSupport.startBackend();
        assertNull(ShopTestSupport.startMain().noticeDialog);
    }

    @Test
    public void anEmptyPopupImageShowsThePopupWithoutAnImage() {
        // An empty image setting still shows the dialog, with an ImageView that has no drawable.
        ShopBackend.setSetting(AppConfig.shopId, AppConfig.popupImageKey, "");
        PopupDialog popup = ShopTestSupport.startMain().noticeDialog;
        assertTrue(popup.isShowing());
        assertNull(((ImageView) popup.findViewById(R.id.btn_popup)).getDrawable());
    }

    private PopupActivity startPopupActivity() {
        // The image address goes into the AppConfig headers map under popupImageKey before the
        // activity is built, so it is there when the activity starts.
        AppConfig.getInstance().getExtraHeaders().put(AppConfig.popupImageKey, base + "/shopimages/edenpark1/popup.png");
        return Robolectric.buildActivity(PopupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PopupActivity.class)).setup().get();
    }

    @Test
    public void popupActivityShowsTheImageAndOnlyATapReturnsOk() {
        PopupActivity closed = startPopupActivity();
        // The close button finishes with RESULT_CANCELED and writes no date, even though nothing
        // was ticked.
        closed.findViewById(R.id.btn_popupclose).performClick();
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
        assertEquals("", prefs.getString("PREF_CHECKONEDAY_VALUE", ""));

        PopupActivity tapped = startPopupActivity();
        ImageView image = tapped.findViewById(R.id.btn_popup);
        // the image comes when its download finishes, after the screen is up
        ShopTestSupport.idleUntil(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
        // 300 is the pixel width of the backend's popup.png.
        assertEquals(300, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        ((CheckBox) tapped.findViewById(R.id.check_oneday)).setChecked(true);
        image.performClick();
        assertTrue(tapped.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tapped).getResultCode());
        assertEquals(today, prefs.getString("PREF_CHECKONEDAY_VALUE", ""));
    }
}
