/*
 * Builds the coupon page URL from the shop URL in the config's extra headers plus the coupon
 * handler's path, then loads it into the main web view.
 */
package com.quavalio.powerapp.other_edenpark1;

import com.quavalio.powerapp.other_edenpark1.util.ActivityRegistry;
import com.quavalio.powerapp.other_edenpark1.util.AppConfig;

class DelayedLoadRunnable implements Runnable {
    final CouponOfferClickListener listener;

    DelayedLoadRunnable(CouponOfferClickListener listener) {
        this.listener = listener;

    }

    @Override
    public void run() {

        // Example: shop URL S and coupon path /coupon give S/coupon.
        String url = AppConfig.getInstance().getExtraHeaders().get(AppConfig.shopUrlKey)
                + listener.activity.couponHandler.getCouponPath();

        String nc24_loadurl = url;
        //카페24 호스팅이고 쿠폰 다운로드 URL이면 해당 URL을 그대로 로드함
        if (ActivityRegistry.getInstance().getServer() == ActivityRegistry.HostingProvider.NEW_CAFE24
        		&& listener.url.contains("IssueDownload?coupon_no=")) {
        	
        	nc24_loadurl = listener.url;
		}
        
        listener.activity.webView.loadUrl(nc24_loadurl);
    }
}
