/*
 * Shows a translucent full-screen popup with the configured image, a close area and a "once a day"
 * checkbox. onCreate wires the views, builds today's date as yyyyMMdd and loads the image when a
 * path is set. TodayCheckListener keeps checked in step with the box. Either click may store
 * today's date under PREF_CHECKONEDAY_VALUE, then dismisses the dialog and reports "Y" for the
 * image or "N" for the close area.
 */
package com.quavalio.powerapp.other_edenpark1.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavalio.powerapp.other_edenpark1.R;

import java.util.Calendar;

/**
 * 팝업 화면용 다이얼로그.
 */
public class PopupDialog extends Dialog implements android.view.View.OnClickListener{
	/**
	 * Used to create PrefHelper on each click.
	 */
	private Context context;
	private PopupCallback callback;
	private ImageView imageView;
	/** 오늘 날짜 (yyyyMMdd) */
	private String todayDate;
	/** 체크박스가 선택되었는지 여부에 관한 값 */
	boolean checked;
	
	private CompoundButton.OnCheckedChangeListener checkListener = new TodayCheckListener(this);

	public PopupDialog(Context context, PopupCallback callback) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.callback = callback;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_dialog);
		imageView = (ImageView) findViewById(R.id.btn_popup);
		LinearLayout lyClose = (LinearLayout) findViewById(R.id.ly_close);
		CheckBox checkBoxDay = (CheckBox) findViewById(R.id.check_oneday);
		imageView.setOnClickListener(this);
		lyClose.setOnClickListener(this);
		checkBoxDay.setOnCheckedChangeListener(checkListener);

		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so the padding below works on month + 1.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		String monthString;
		String dayString;
		// Month and day are padded to two digits. For example, month index 2 becomes "03" and day
		// 7 becomes "07", giving the year followed by "0307".
		if (month + 1 < 10) {
			monthString = "0" + String.valueOf(month + 1);
		} else {
			monthString = String.valueOf(month + 1);
		}

		if (day < 10) {
			dayString = "0" + String.valueOf(day);
		} else {
			dayString = String.valueOf(day);
		}
		todayDate = String.valueOf(year) + monthString + dayString;

		// A non-empty popup image path is loaded into the image view. With an empty path the
		// dialog, already being shown, stays without an image.
		if (!AppConfig.extraHeaders.get(AppConfig.popupImageKey).isEmpty()) {
			ImageLoader.getInstance().displayImage(
					AppConfig.extraHeaders.get(AppConfig.popupImageKey), imageView,
					AppUtils.createDisplayImageOptions());
		}
	}

	/**
	 * 버튼 클릭시 팝업 다이얼로그를 종료.
	 */
	@Override
	public void onClick(View v) {
		PrefHelper helper = new PrefHelper(context);
		String savedDate = helper.getString("PREF_CHECKONEDAY_VALUE", "");
		int id = v.getId();
		if (id == R.id.btn_popup) {
			// Today's date is stored when daysBetween reports a nonzero gap between today and the
			// saved value, or when nothing is saved yet and the box is checked. The close area
			// applies the same rule.
			if (AppUtils.daysBetween(todayDate, savedDate) != 0
					|| (savedDate.isEmpty() && checked)) {
				helper.putString("PREF_CHECKONEDAY_VALUE", todayDate);
			}
			dismiss();
			if (callback != null) {
				callback.onSelected("Y");
			}

		} else if (id == R.id.ly_close) {
			if (AppUtils.daysBetween(todayDate, savedDate) != 0
					|| (savedDate.isEmpty() && checked)) {
				helper.putString("PREF_CHECKONEDAY_VALUE", todayDate);
			}
			dismiss();
			if (callback != null) {
				callback.onSelected("N");
			}

		}
	}

	/**
	 * Receives "Y" when the image was tapped and "N" when the close area was tapped.
	 */
	public interface PopupCallback {
		void onSelected(String selected);
	}
}
