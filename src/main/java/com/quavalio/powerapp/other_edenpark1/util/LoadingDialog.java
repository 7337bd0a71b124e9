/*
 * Progress dialog with the NewDialog style and the custom_progress_dialog layout, shown while a
 * page loads.
 */
package com.quavalio.powerapp.other_edenpark1.util;

import android.app.Dialog;
import android.content.Context;

import com.quavalio.powerapp.other_edenpark1.R;

/**
 * 페이지 로딩을 기다리는 진행표시용 다이얼로그.
 */
public class LoadingDialog extends Dialog {
	public LoadingDialog(Context context) {
		super(context, R.style.NewDialog);
	}

	/**
	 * The dialog is already showing when returned, so the caller keeps the reference only to
	 * dismiss it later. CouponPopupHandler creates it non-cancelable with no cancel listener.
	 */
	static public LoadingDialog createDialog(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable,
											 OnCancelListener cancelListener) {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setTitle(title);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.setContentView(R.layout.custom_progress_dialog);
		dialog.show();
		return dialog;
	}
}
