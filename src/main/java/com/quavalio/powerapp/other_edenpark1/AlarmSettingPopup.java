/*
 * A PopupWindow that edits two notification flags and a start/end time pair, all backed by
 * PrefHelper preferences. loadSettings must run before the popup is used: it finds every child
 * view in the content view, fills them from preferences and attaches the listener objects. Each
 * listener holds this popup and writes back into its package-visible fields. refreshSettings
 * repeats only the preference-to-view step on views already found, showPopupAt displays or updates
 * the window, and setTimeText receives the two time-picker results.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavalio.powerapp.other_edenpark1.util.AppUtils;
import com.quavalio.powerapp.other_edenpark1.util.PrefHelper;

public class AlarmSettingPopup extends PopupWindow{
	
	/**
	 * Used for preferences, resources and the window service, and by the listeners for dialogs and
	 * activity launches.
	 */
	Context context;
	/**
	 * The same view passed to the PopupWindow constructor as its content. Every findViewById below
	 * searches it, and showAtLocation uses it as the parent.
	 */
	private View anchorView;
	private LinearLayout alarmButton;
	LinearLayout managerLayout;
	LinearLayout managerTimeLayout;
	ImageView alarmIcon;
	ImageView managerIcon;
	/**
	 * Either "Y" or "N". These two strings are the working state shared with AlarmClickListener,
	 * and they are saved only when OK is pressed.
	 */
	String alarmValue;
	String managerValue;
	EditText startEdit;
	EditText endEdit;
	
	/**
	 * Field initialisers run before the constructor body, so the listeners capture this popup
	 * while context is still null. They read it only later, when called.
	 */
	private View.OnClickListener clickListener = new AlarmClickListener(this);
	
	private View.OnTouchListener touchListener = new TimeEditTouchListener(this);
	
	TimePickerDialog.OnTimeSetListener startTimeListener = new StartTimeSetListener(this);

	TimePickerDialog.OnTimeSetListener endTimeListener = new EndTimeSetListener(this);
	
	AlarmSettingPopup(Context context, View view, int width, int height) {
		super(view, width, height);
		this.context = context;
		this.anchorView = view;
	}
	
	@SuppressLint("NewApi")
	public void loadSettings() {
		alarmButton = (LinearLayout)anchorView.findViewById(R.id.btn_alim);
		managerTimeLayout = (LinearLayout)anchorView.findViewById(R.id.btn_alim_manner);

		startEdit = (EditText)anchorView.findViewById(R.id.start_edit);
		endEdit = (EditText)anchorView.findViewById(R.id.end_edit);

		managerLayout = (LinearLayout)anchorView.findViewById(R.id.btn_alim_manager_setting);

		alarmIcon = (ImageView)anchorView.findViewById(R.id.iconAlim);
		managerIcon = (ImageView)anchorView.findViewById(R.id.iconAlim2);
		
		PrefHelper prefs = new PrefHelper(context);
		// The alarm defaults to Y and the manager option to N when nothing is stored, so a first
		// run shows the alarm on with the time row hidden.
		alarmValue = prefs.getString("PREF_ALIM_VALUE", "Y");
		if(alarmValue.equals("Y")) {
			alarmIcon.setBackgroundResource(R.drawable.alim_y);
			managerLayout.setVisibility(View.VISIBLE);
		} else {
			alarmIcon.setBackgroundResource(R.drawable.alim_n);
			managerLayout.setVisibility(View.GONE);
			managerTimeLayout.setVisibility(View.GONE);
		}
		
		managerValue = prefs.getString("PREF_MANAGER_VALUE", "N");
		// The time row is visible only when both flags are Y.
		if(managerValue.equals("Y")) {
			managerIcon.setBackgroundResource(R.drawable.alim_y);
			managerTimeLayout.setVisibility(View.VISIBLE);

			if(alarmValue.equals("N")) {
				managerTimeLayout.setVisibility(View.GONE);
			}
		} else {
			managerIcon.setBackgroundResource(R.drawable.alim_n);
			managerTimeLayout.setVisibility(View.GONE);
		}

		// Stored times are whatever text the fields held when OK was pressed, normally HH:mm from
		// setTimeText.
		String start = prefs.getString("PREF_MANAGER_START_VALUE", "");
		String end = prefs.getString("PREF_MANAGER_END_VALUE", "");

		startEdit.setText(start);
		endEdit.setText(end);
		
		Button cancel = (Button) anchorView.findViewById(R.id.dialog_cancel);
		Button ok = (Button) anchorView.findViewById(R.id.dialog_ok);
		alarmButton.setOnClickListener(clickListener);
		managerLayout.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);
		ok.setOnClickListener(clickListener);
		startEdit.setOnTouchListener(touchListener);
		endEdit.setOnTouchListener(touchListener);

		// Clicking this text opens, after a short delay, the activity that ActivityRegistry
		// reports, via OpenSourceClickListener.
		TextView powerappTextView = ((TextView) anchorView.findViewById(R.id.open_source_text));
		powerappTextView.setText(Html.fromHtml("Serviced by <b>Sampleworks.</b> opensource license."));
		powerappTextView.setOnClickListener(new OpenSourceClickListener(this));
	}
	
	/**
	 * Same preference-to-view logic as loadSettings, but it relies on the views found there, so
	 * calling it before loadSettings throws a NullPointerException.
	 */
	public void refreshSettings() {
		PrefHelper prefs = new PrefHelper(context);
		alarmValue = prefs.getString("PREF_ALIM_VALUE", "Y");
		if(alarmValue.equals("Y")) {
			alarmIcon.setBackgroundResource(R.drawable.alim_y);
			managerLayout.setVisibility(View.VISIBLE);
		} else {
			alarmIcon.setBackgroundResource(R.drawable.alim_n);
			managerLayout.setVisibility(View.GONE);
			managerTimeLayout.setVisibility(View.GONE);
		}

		managerValue = prefs.getString("PREF_MANAGER_VALUE", "N");
		if(managerValue.equals("Y")) {
			managerIcon.setBackgroundResource(R.drawable.alim_y);
			managerTimeLayout.setVisibility(View.VISIBLE);

			if(alarmValue.equals("N")) {
				managerTimeLayout.setVisibility(View.GONE);
			}
		} else {
			managerIcon.setBackgroundResource(R.drawable.alim_n);
			managerTimeLayout.setVisibility(View.GONE);
		}

		String start = prefs.getString("PREF_MANAGER_START_VALUE", "");
		String end = prefs.getString("PREF_MANAGER_END_VALUE", "");

		startEdit.setText(start);
		endEdit.setText(end);
	}
	
	/**
	 * Always uses the larger, 150 dp margin.
	 */
	public void showPopup(boolean updateOnly) {
		showPopupAt(updateOnly, true);
	}
	
	@SuppressLint("NewApi")
	public void showPopupAt(boolean updateOnly, boolean plus) {
		WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		
		int y = 0;
		Point point = new Point();

		// plus selects a 150 dp or 100 dp margin, converted to pixels with the display density. At
		// density 2.0 that is 300 px or 200 px.
		int screenMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, plus ? 150 : 100, context.getResources().getDisplayMetrics());

		// y is half the display height minus the margin, reduced by a further 50 px when plus is
		// false. A 1920 px tall display at density 2.0 gives 960 - 300 = 660 with plus, or 960 -
		// 200 - 50 = 710 without.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			manager.getDefaultDisplay().getSize(point);
			y = point.y / 2 - screenMargin;
		} else {
			y = manager.getDefaultDisplay().getHeight() / 2 - screenMargin;
		}

		if(!plus) {
			y = y - 50;
		}
		
		AppUtils.logMessage(AppUtils.LogLevel.ERROR, "y value is " + y);
        
		// When updateOnly is true an already shown popup is only updated in place; otherwise it is shown
		// centred over the anchor view.
		if (updateOnly) {
            // A width and height of -1 tell PopupWindow.update to keep the current size.
            update(0, 0, -1, -1);
        } else {
    		showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        }
	}
	
	/**
	 * gubun "1" writes the start field and any other value writes the end field. Single-digit
	 * parts are zero-padded, so hour 7 and minute 5 become 07:05, while 13 and 45 stay 13:45.
	 */
	final void setTimeText(String gubun, int hour, int min) {
		String fullHour = "";
		String fullMin = "";

		if(String.valueOf(hour).length() == 1) {
			fullHour = "0" + String.valueOf(hour);
		} else {
			fullHour = String.valueOf(hour);
		}

		if(String.valueOf(min).length() == 1) {
			fullMin = "0" + String.valueOf(min);
		} else {
			fullMin = String.valueOf(min);
		}

		if(gubun.equals("1")) {
			startEdit.setText(fullHour + ":" + fullMin);
		} else {
			endEdit.setText(fullHour + ":" + fullMin);
		}
		
	}
}
