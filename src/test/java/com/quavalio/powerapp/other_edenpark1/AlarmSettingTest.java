/*
 * Drives the alarm settings popup on a plain host activity and checks what it shows, what it posts
 * to the test backend and what it leaves in the preferences. open builds the popup over the
 * push_dialog layout, loads the stored settings and shows it; each test then clicks views and
 * reads back fields, preferences or backend state.
 */
package com.quavalio.powerapp.other_edenpark1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.PrefHelper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import shopbackend.ShopBackend;

/** The alarm popup shows, toggles, posts, saves or drops the settings and opens the licences. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingTest {

    /**
     * Reads the same preference file the popup writes, so tests can seed values before open and
     * check them afterwards.
     */
    private final PrefHelper prefs = new PrefHelper(RuntimeEnvironment.getApplication());
    private Activity host;
    private View view;
    private AlarmSettingPopup popup;

    private void open() {
        // The intro registers the activity classes the popup opens.
        ShopTestSupport.introHandOff(null);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        view = LayoutInflater.from(host).inflate(R.layout.push_dialog, null);
        popup = new AlarmSettingPopup(host, view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The settings are loaded before the popup is shown, so the fields and button visibility
        // reflect the values the test seeded.
        popup.loadSettings();
        popup.showPopup(false);
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void pickTime(int field, int hour, int minute) {
        // An ACTION_UP touch on the time field opens a TimePickerDialog, which is then taken as
        // the latest dialog.
        view.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so work posted by the click has run before the field is read.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        ShopTestSupport.stop();
    }

    @Test
    public void pushTogglePostsAlimYnAndToastsButCancelKeepsTheStoredValues() throws Exception {
        // The push toggle posts to the backend, so this test starts it; the shop name header set
        // here ends up in the toast.
        ShopTestSupport.startBackend();
        AppConfig.getInstance().getExtraHeaders().put(AppConfig.shopNameKey, "쇼핑몰");
        prefs.putString("PREF_ALIM_VALUE", "Y");
        prefs.putString("PREF_MANAGER_VALUE", "Y");
        prefs.putString("PREF_MANAGER_START_VALUE", "22:00");
        prefs.putString("PREF_MANAGER_END_VALUE", "07:00");
        open();
        assertEquals("22:00", text(R.id.start_edit));
        assertEquals("07:00", text(R.id.end_edit));
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_alim_manner).getVisibility());

        view.findViewById(R.id.btn_alim).performClick();
        // The post completes asynchronously, so the test waits until the backend records N for the
        // device instead of asserting at once.
        ShopTestSupport.idleUntil(() -> "N".equals(ShopBackend.alimYn(ShopTestSupport.DEVICE_ID)));
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast is the push-off message, a newline, the shop name and " ("; only that prefix
        // is checked.
        assertTrue(toast, toast.startsWith(host.getString(R.string.push_off_toast_msg) + "\n쇼핑몰 ("));
        assertEquals(View.GONE, view.findViewById(R.id.btn_alim_manager_setting).getVisibility());

        view.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(popup.isShowing());
        // Cancel closes the popup, and the stored values stay Y although the server now holds N,
        // so toggling alone writes nothing to the preferences.
        assertEquals("Y", prefs.getString("PREF_ALIM_VALUE", ""));
        assertEquals("Y", prefs.getString("PREF_MANAGER_VALUE", ""));
    }

    @Test
    public void quietHoursTogglePickersAndOkSaveTheFields() {
        open();
        // With no stored values the quiet-hours row starts hidden; the setting button shows it.
        assertEquals(View.GONE, view.findViewById(R.id.btn_alim_manner).getVisibility());

        view.findViewById(R.id.btn_alim_manager_setting).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_alim_manner).getVisibility());
        pickTime(R.id.start_edit, 23, 5);
        pickTime(R.id.end_edit, 6, 30);
        // Hours and minutes are padded to two digits: 23 and 5 give 23:05, and 6 and 30 give
        // 06:30.
        assertEquals("23:05", text(R.id.start_edit));
        assertEquals("06:30", text(R.id.end_edit));

        view.findViewById(R.id.dialog_ok).performClick();
        assertFalse(popup.isShowing());
        // OK stores Y for push although this test never set it, along with the quiet-hours flag
        // and both times as shown.
        assertEquals("Y", prefs.getString("PREF_ALIM_VALUE", ""));
        assertEquals("Y", prefs.getString("PREF_MANAGER_VALUE", ""));
        assertEquals("23:05", prefs.getString("PREF_MANAGER_START_VALUE", ""));
        assertEquals("06:30", prefs.getString("PREF_MANAGER_END_VALUE", ""));
    }

    @Test
    public void licenceLineOpensTheLicenceTexts() {
        open();
        view.findViewById(R.id.open_source_text).performClick();
        // Runs 100 ms of main-looper work so whatever the click posted has started the next
        // activity before its intent is read.
        shadowOf(host.getMainLooper()).idleFor(Duration.ofMillis(100));

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(OpenSourceActivity.class.getName(), started.getComponent().getClassName());
        // The captured intent starts the licence screen, whose text begins with one licence string
        // and contains another.
        OpenSourceActivity licences = Robolectric.buildActivity(OpenSourceActivity.class, started).setup().get();
        String shown = ((TextView) licences.findViewById(R.id.source_text)).getText().toString();
        assertTrue(shown.startsWith(licences.getString(R.string.open_sourceAUIL)));
        assertTrue(shown.contains(licences.getString(R.string.open_sourceCore)));
    }
}
