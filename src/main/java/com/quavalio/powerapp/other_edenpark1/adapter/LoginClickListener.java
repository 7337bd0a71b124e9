/*
 * On a tap, reads the shop address from the app's extra headers, performs a click on the adapter's
 * clickTarget, then loads that address in the shared web view.
 */
package com.quavalio.powerapp.other_edenpark1.adapter;

import android.view.View;

import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.WebViewHolder;

class LoginClickListener implements View.OnClickListener {
	final PushHistoryAdapter owner;


	LoginClickListener(PushHistoryAdapter owner) {
		this.owner = owner;
	}


	@Override
	public void onClick(View v) {
		String shopUrl = AppConfig.getInstance().getExtraHeaders().get(AppConfig.shopUrlKey);
		owner.clickTarget.performClick();
		WebViewHolder.getInstance().getWebView().loadUrl(shopUrl + "");
	}

}
