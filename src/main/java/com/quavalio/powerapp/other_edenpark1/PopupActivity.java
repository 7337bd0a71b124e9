/*
 * Shows a popup image with a close button and a "one day" checkbox. onCreate starts
 * PopupImageLoader, which downloads the image from the URL stored in AppConfig's extra headers
 * under popupImageKey and sets it on the view when done, and it also builds today's date as
 * yyyyMMdd. Either button may write that date to PREF_CHECKONEDAY_VALUE before finishing; tapping
 * the image also returns RESULT_OK with the launching intent.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils;
import com.quavalio.powerapp.other_edenpark1.util.LoadingDialog;
import com.quavalio.powerapp.other_edenpark1.util.PrefHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;

@SuppressLint("NewApi")
public class PopupActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	private ImageView closeButton,popupImage;
	private CheckBox oneDayCheckBox;
	private String todayDate;
	/**
	 * Mirrors the checkbox through onCheckedChanged and is read only when a button is tapped.
	 */
	private boolean oneDayChecked = false;
	/**
	 * Written on the loader's background thread and read in onPostExecute on the main thread once
	 * the download ends; stays null if the download fails.
	 */
	private Bitmap popupBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// AsyncTask.execute runs onPreExecute at once on this thread, so the loading dialog is
		// created before the content view is set.
		try {
			// The image is set in onPostExecute when the download finishes; a failed load leaves
			// it empty.
			new PopupImageLoader(this).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView(R.layout.popup_activity);
		
		closeButton = (ImageView) findViewById(R.id.btn_popupclose);
		popupImage = (ImageView) findViewById(R.id.btn_popup);
		
		popupImage.setImageBitmap(popupBitmap);
		oneDayCheckBox = (CheckBox) findViewById(R.id.check_oneday);
		
		closeButton.setOnClickListener(this);
		popupImage.setOnClickListener(this);
		oneDayCheckBox.setOnCheckedChangeListener(this);
		
		Calendar mCal = Calendar.getInstance();

		int mCurrentYear = mCal.get(Calendar.YEAR);  
		int mCurrentMonth = mCal.get(Calendar.MONTH);
		int mCurrentDay = mCal.get(Calendar.DAY_OF_MONTH);
		String mMonth = "";
		String mDay = "";

		// Calendar months start at 0, so one is added, and month and day are zero-padded; e.g.
		// month index 2 and day 5 give "03" and "05".
		if ((mCurrentMonth + 1) < 10) {
			mMonth = "0" + String.valueOf(mCurrentMonth + 1);
		} else {
			mMonth = String.valueOf(mCurrentMonth + 1);
		}

		if (mCurrentDay < 10) {
			mDay = "0" + String.valueOf(mCurrentDay);
		} else {
			mDay = String.valueOf(mCurrentDay);
		}

		todayDate = String.valueOf(mCurrentYear) + mMonth + mDay;
		
		Log.d("jms","mCurrentDay :"+todayDate);
	}

	@Override
	public void onClick(View v)
	{
		PrefHelper pref = new PrefHelper( this );
		String lastSaveDay = pref.getString(
				"PREF_CHECKONEDAY_VALUE", "");
		
		switch (v.getId())
		{
			case R.id.btn_popup:
				// The checkbox counts only when nothing was stored yet and daysBetween returns 0.
				// Whenever it returns anything else, today's date is stored whether or not the box
				// is checked.
				long mDiffDate = AppUtils.daysBetween(todayDate, lastSaveDay);
				Log.d("jms","mDiffDate :"+mDiffDate);
				if (mDiffDate != 0
						|| (lastSaveDay.isEmpty() && oneDayChecked)) {
					pref.putString( "PREF_CHECKONEDAY_VALUE", todayDate);
					
				}
			
				// RESULT_OK with the original intent tells the caller the image was tapped; the
				// close button finishes without setting a result.
				setResult(RESULT_OK, getIntent());
				finish();
				
			break;
			
			case R.id.btn_popupclose:
				long mDiffDate2 = AppUtils.daysBetween(todayDate, lastSaveDay);
				Log.d("jms","mDiffDate :"+mDiffDate2);
				
				if (mDiffDate2 != 0
						|| (lastSaveDay.isEmpty() && oneDayChecked)) {
					pref.putString( "PREF_CHECKONEDAY_VALUE", todayDate);
				}
				
				finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		switch(buttonView.getId())
		{
			case R.id.check_oneday:
				if(isChecked)
				{
					oneDayChecked = true;
				}
				else
				{
					oneDayChecked = false;
				}
			break;
		}
	}
	
	/**
	 * Shows a LoadingDialog while downloading; its string result is always "pass" and only reaches
	 * dismissProgress.
	 */
	private class PopupImageLoader extends AsyncTask<Void, Integer, String> {
		private LoadingDialog progressDialog;
		private PopupActivity parentActivity;
		private PopupActivity hostActivity;
		
		public PopupImageLoader(PopupActivity hostActivity) {
			this.parentActivity = hostActivity;
			this.hostActivity = hostActivity;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			// Any exception during the download is caught and printed, leaving popupBitmap null.
			try {
				String popUrl = AppConfig.getInstance().getExtraHeaders().get(AppConfig.popupImageKey);
				
				AppUtils.logMessage(AppUtils.LogLevel.ERROR, "popup_img url : "+popUrl);

				
				InputStream first = new URL(popUrl).openConnection().getInputStream();
				BitmapFactory.decodeStream(first);
				first.close();
				InputStream in=new URL(popUrl).openStream();
				popupBitmap=BitmapFactory.decodeStream(in);
				in.close();

			} catch (Exception e) {
				e.printStackTrace();
			}

			return "pass";
		}
		
		@Override
		protected void onPreExecute() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			progressDialog = LoadingDialog.createDialog(hostActivity, "", "",
					true, false, null);
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread after doInBackground; a null bitmap leaves the image view
			// empty.
			popupImage.setImageBitmap(popupBitmap);
			dismissProgress(result);
		}
		
		protected void dismissProgress(String result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
}
