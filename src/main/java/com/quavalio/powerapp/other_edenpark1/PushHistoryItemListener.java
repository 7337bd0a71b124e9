/*
 * Adapter callback object for the push history list. onShareClick shows a per-row menu of share
 * targets and gives each target its own listener carrying the row position. onItemSelected toggles
 * a row's check and recomputes the select-all indicator. onReceiveClick opens the coupon popup for
 * a row, with a ReadStatusHandler for that position.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavalio.powerapp.other_edenpark1.adapter.PushHistoryAdapter;
import com.quavalio.powerapp.other_edenpark1.model.PushHistoryItem;
import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.CouponPopupHandler;

import java.util.ListIterator;

/**
 * Handles taps, check toggles and receive-coupon taps on push history rows; every callback indexes
 * activity.pushItems by the adapter position it receives.
 */
class PushHistoryItemListener implements PushHistoryAdapter.OnItemActionListener {
    final PushHistoryActivity activity;

    PushHistoryItemListener(PushHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareClick(int position, View v) {
        // A fresh share popup is inflated on every tap, so no menu state carries over between
        // taps.
        LayoutInflater mInflater = LayoutInflater.from(activity);
        View sharePopupView = mInflater.inflate(R.layout.share_view, null);
        // The final true makes the popup focusable, so an outside touch or back press closes it.
        // The transparent background lets the layout's own shape show through.
        final PopupWindow sharePopupWindow = new PopupWindow(sharePopupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        sharePopupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        int[] popLoc = new int[2];
        v.getLocationInWindow(popLoc);
        // Placed at the button's window coordinates, raised by 42 dp. At density 3.0 that is 126
        // px above the button's top edge.
        sharePopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, popLoc[0], popLoc[1] - (int) activity.dpToPx(42.0f));

        LinearLayout kakaoLinear = (LinearLayout)sharePopupView.findViewById(R.id.kakao_linear);
        LinearLayout storyLinear = (LinearLayout)sharePopupView.findViewById(R.id.story_linear);
        LinearLayout fbLinear = (LinearLayout)sharePopupView.findViewById(R.id.facebook_linear);
        LinearLayout twLinear = (LinearLayout)sharePopupView.findViewById(R.id.tw_linear);
        LinearLayout instaLinear = (LinearLayout)sharePopupView.findViewById(R.id.insta_linear);

        // Each flag hides its target only when it is exactly the string false; any other value
        // leaves the row visible. A missing key makes equals throw a NullPointerException.
        if(AppConfig.extraHeaders.get(AppConfig.useShareKaKey).equals("false")) {
            kakaoLinear.setVisibility(View.GONE);
        }
        if(AppConfig.extraHeaders.get(AppConfig.useShareFbKey).equals("false")) {
            fbLinear.setVisibility(View.GONE);
        }
        if(AppConfig.extraHeaders.get(AppConfig.useShareTwKey).equals("false")) {
            twLinear.setVisibility(View.GONE);
        }
        if(AppConfig.extraHeaders.get(AppConfig.useShareKsKey).equals("false")) {
            storyLinear.setVisibility(View.GONE);
        }
        if(AppConfig.extraHeaders.get(AppConfig.useShareKsKey).equals("false")) {
            storyLinear.setVisibility(View.GONE);
        }
        // The image-share row also needs a non-empty image URL on the item.
        if(AppConfig.extraHeaders.get(AppConfig.useShareInKey).equals("false")
                || activity.pushItems.get(position).getImageUrl() == null
                || activity.pushItems.get(position).getImageUrl().isEmpty()) {
            instaLinear.setVisibility(View.GONE);
        }
        // The first row is also hidden when the kakaoJsKey value is empty.
        if(AppConfig.extraHeaders.get(AppConfig.kakaoJsKey).isEmpty()){
            kakaoLinear.setVisibility(View.GONE);
        }

        // Listeners are attached even to hidden rows, but GONE views receive no clicks.
        kakaoLinear.setOnClickListener(new KakaoClickListener(this, position));
        storyLinear.setOnClickListener(new StoryClickListener(this, position));
        fbLinear.setOnClickListener(new FacebookClickListener(this, position));
        twLinear.setOnClickListener(new TwitterClickListener(this, position));
        instaLinear.setOnClickListener(new InstagramClickListener(this, position));
    }

    @Override
    public void onItemSelected(int position) {
        // The flip is shown through notifyDataSetChanged before the all-checked scan runs.
        boolean chk = activity.pushItems.get(position).isChecked();
        activity.pushItems.get(position).setChecked(!chk);
        activity.adapter.notifyDataSetChanged();

        // The scan stops at the first unchecked item. An empty list leaves allCk true and shows
        // the checked box.
        boolean allCk = true;
        ListIterator<PushHistoryItem> la = activity.pushItems.listIterator(0);
        while (la.hasNext()) {
            PushHistoryItem push = la.next();
            if (!push.isChecked()) {
                allCk = false;
                break;
            }
        }
        activity.allChecked = allCk;
        if (activity.allChecked) {
            ((TextView) activity.findViewById(R.id.pushHistoryActivity_tvAllCheck)).setText(R.string.fontAwesome_selectedCheckSquare);
        } else {
            ((TextView) activity.findViewById(R.id.pushHistoryActivity_tvAllCheck)).setText(R.string.fontAwesome_emptySquare);
        }
    }

    @Override
    public void onReceiveClick(final int position) {
        // Coupon info is split at the first |, and the text before it is kept as the name: A|B
        // gives A. Without a |, the name stays empty.
        int databaseId = activity.pushItems.get(position).getId();
        String key = activity.pushItems.get(position).getCouponInfo();

        String couponName = "";
        if(key.contains("|")) {
            couponName = key.substring(0, key.indexOf("|"));
        }

        CouponPopupHandler couponPopupHandler = new CouponPopupHandler(activity, activity.pushItems.get(position).getCouponCode(), databaseId, couponName);
        // The callback is an inner instance of the activity and carries this row position back to
        // it.
        couponPopupHandler.setCallback(activity.new ReadStatusHandler(position));
        couponPopupHandler.loadPage();
    }
}
