/*
 * Robolectric tests for PushHistoryActivity, reached as a user reaches it: MainActivity's push
 * button starts it for a result, and the captured intent is built into the activity. Rows are
 * written straight into MessageDatabase with store, and openHistory waits until the activity's
 * pushItems list has loaded. The tests cover newest-first order, the receive button on coupon
 * rows, the badge reset, the empty state, and edit mode with select-all and delete. They also
 * cover the prompt shown when pushes are off, whose OK result makes MainActivity show
 * AlarmSettingPopup. PushHistoryRowTest reuses the static helpers store, openHistory, row and
 * startMain.
 */
package com.quavalio.powerapp.other_edenpark1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavalio.powerapp.other_edenpark1.database.MessageDatabase;
import com.quavalio.powerapp.other_edenpark1.util.PrefHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The history screen lists the stored pushes, pages, edits and asks to turn pushes on. */
@RunWith(RobolectricTestRunner.class)
public class PushHistoryActivityTest {

    private final PrefHelper prefs = new PrefHelper(RuntimeEnvironment.getApplication());

    /** Stores a push as the push path does: message, title, image, date, key, link. */
    static void store(String title, String image, String key, String link) {
        MessageDatabase db = new MessageDatabase(RuntimeEnvironment.getApplication()).open();
        // Every row gets one fixed date string, so the newest-first order the tests assert follows
        // insert order alone. The message is the title followed by a fixed suffix.
        db.insert(title + " 내용", title, image, "2024/05/01 10:00:00", key, link);
        db.close();
    }

    /** Main's history button, then the history screen it starts, once its list is built. */
    static PushHistoryActivity openHistory(MainActivity main) {
        // The button's view id is a drawable resource id.
        main.findViewById(R.drawable.powerapp_push).performClick();
        // The history intent is taken from main's started-for-result record.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The record is then cleared, so later getNextStartedActivity calls in a test see only
        // what the history screen starts.
        shadowOf(main).clearNextStartedActivities();
        PushHistoryActivity history = Robolectric.buildActivity(PushHistoryActivity.class, intent).setup().get();
        // pushItems stays null until the list is built, so callers never see a half-loaded screen.
        ShopTestSupport.idleUntil(() -> history.pushItems != null);
        return history;
    }

    /** The row as the list binds it. */
    static View row(PushHistoryActivity history, int position) {
        ListView list = history.findViewById(R.id.lv_list);
        // A fresh view is bound on every call rather than read from the screen, so tests fetch a
        // row again after any change to see its new state.
        return history.adapter.getView(position, null, list);
    }

    static MainActivity startMain() throws Exception {
        ShopTestSupport.startBackend();
        ShopTestSupport.consentGiven();
        return ShopTestSupport.startMain();
    }

    @After
    public void tearDown() {
        ShopTestSupport.stop();
    }

    @Test
    public void listsNewestFirstLoadsTheSecondPageFillsBenefitsAndResetsTheBadge() throws Exception {
        MainActivity main = startMain();
        for (int i = 1; i <= 21; i++) {
            // Keys take the form "id|text". Only the 21st row gets "1002|쿠폰", which should become
            // coupon code PUSHCPN1002. Every "k<i>|x" row should get an empty code.
            store("알림" + i, "", i == 21 ? "1002|쿠폰" : "k" + i + "|x", "");
        }
        // A nonzero badge is set first, so the 0 read afterwards proves that opening the screen
        // reset it.
        prefs.putInt("PREF_BADGE_COUNT", 5);

        PushHistoryActivity history = openHistory(main);

        assertEquals(0, prefs.getInt("PREF_BADGE_COUNT", -1));
        // All 21 stored rows reach the adapter.
        assertEquals(21, history.adapter.getCount());
        assertEquals("알림21", history.pushItems.get(0).getTitle());
        // The first row stored is listed last.
        assertEquals("알림1", history.pushItems.get(20).getTitle());
        assertEquals("PUSHCPN1002", history.pushItems.get(0).getCouponCode());
        assertEquals("", history.pushItems.get(1).getCouponCode());
        // Only the row with a coupon code binds a visible receive button.
        assertEquals(View.VISIBLE, row(history, 0).findViewById(R.id.btn_receive).getVisibility());
        assertEquals(View.GONE, row(history, 1).findViewById(R.id.btn_receive).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.activityPushHistory_tvEmptyMessage).getVisibility());
    }

    @Test
    public void anEmptyHistoryShowsTheEmptyMessageAndRefusesEdit() throws Exception {
        PushHistoryActivity history = openHistory(startMain());

        assertEquals(View.VISIBLE, history.findViewById(R.id.activityPushHistory_tvEmptyMessage).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.lv_list).getVisibility());
        // With no rows, Edit only shows a toast and never enters edit mode, so Delete stays
        // hidden.
        history.findViewById(R.id.pushHistoryActivity_tvEdit).performClick();
        assertEquals(history.getString(R.string.pushHistoryActivity_emptyToastTxt), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, history.findViewById(R.id.pushHistoryActivity_tvDelete).getVisibility());
    }

    @Test
    public void editTicksSelectsAllDeletesCompletesAndCloses() throws Exception {
        MainActivity main = startMain();
        store("하나", "", "k1|x", "");
        store("둘", "", "k2|x", "");
        store("셋", "", "k3|x", "");
        PushHistoryActivity history = openHistory(main);
        TextView allCheck = history.findViewById(R.id.pushHistoryActivity_tvAllCheck);

        history.findViewById(R.id.pushHistoryActivity_tvEdit).performClick();
        // Edit mode swaps Close for Delete and shows a check box on every row.
        assertEquals(View.VISIBLE, history.findViewById(R.id.pushHistoryActivity_tvDelete).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.pushHistoryActivity_tvClose).getVisibility());
        assertEquals(View.VISIBLE, row(history, 0).findViewById(R.id.pushHistoryActivity_rowTvCheck).getVisibility());

        // Deleting with nothing ticked gives only the select-something toast and removes no rows.
        history.findViewById(R.id.pushHistoryActivity_tvDelete).performClick();
        assertEquals(history.getString(R.string.pushHistoryActivity_selectDeleteTxt), ShadowToast.getTextOfLatestToast());

        // The select-all control toggles every row's check and its own glyph. A second click
        // clears them all again.
        allCheck.performClick();
        assertTrue(history.pushItems.get(0).isChecked() && history.pushItems.get(2).isChecked());
        assertEquals(history.getString(R.string.fontAwesome_selectedCheckSquare), allCheck.getText().toString());
        allCheck.performClick();
        assertFalse(history.pushItems.get(0).isChecked());

        // Position 1 is "둘" because the list runs 셋, 둘, 하나, so deleting it leaves 셋 then 하나.
        row(history, 1).findViewById(R.id.pushHistoryActivity_rowTvCheck).performClick();
        assertTrue(history.pushItems.get(1).isChecked());
        history.findViewById(R.id.pushHistoryActivity_tvDelete).performClick();

        // The toast starts with the number of rows deleted, here 1.
        assertEquals("1" + history.getString(R.string.pushHistoryActivity_deleteCompleteTxxt), ShadowToast.getTextOfLatestToast());
        assertEquals(2, history.pushItems.size());
        assertEquals("셋", history.pushItems.get(0).getTitle());
        assertEquals("하나", history.pushItems.get(1).getTitle());
        // The delete also reaches the database, not just the in-memory list.
        MessageDatabase db = new MessageDatabase(history).open();
        Cursor rows = db.selectAll();
        assertEquals(2, rows.getCount());
        rows.close();
        db.close();
        // Deleting completes the edit: the edit controls hide and nothing stays ticked.
        assertEquals(View.GONE, history.findViewById(R.id.pushHistoryActivity_tvDelete).getVisibility());
        assertEquals(View.VISIBLE, history.findViewById(R.id.pushHistoryActivity_tvEdit).getVisibility());
        assertEquals(history.getString(R.string.fontAwesome_emptySquare), allCheck.getText().toString());

        // Close is visible again once the delete ends edit mode, and it finishes the screen.
        history.findViewById(R.id.pushHistoryActivity_tvClose).performClick();
        assertTrue(history.isFinishing());
    }

    @Test
    public void thePromptWhenPushIsOffReturnsOkAndMainOpensTheAlarmPopup() throws Exception {
        MainActivity main = startMain();
        // "N" here makes the history screen show its notification-setting prompt.
        prefs.putString("PREF_ALIM_VALUE", "N");
        main.findViewById(R.drawable.powerapp_push).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // 1000 is the request code MainActivity uses when it starts the history screen.
        assertEquals(1000, started.requestCode);
        PushHistoryActivity history = Robolectric.buildActivity(PushHistoryActivity.class, started.intent).setup().get();

        assertEquals(View.VISIBLE, history.findViewById(R.id.pushHistoryActivity_notiSettingLayout).getVisibility());
        // The setting button finishes the history screen with RESULT_OK.
        history.findViewById(R.id.pushHistoryActivity_ivSetting).performClick();

        assertTrue(history.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        // The result is replayed into MainActivity with the original intent, and main answers it
        // by showing AlarmSettingPopup.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(history).getResultIntent());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof AlarmSettingPopup && popup.isShowing());
    }
}
