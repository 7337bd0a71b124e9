/*
 * Picks the CouponHandler subclass that matches the hosting provider held by ActivityRegistry. It
 * returns null both when no provider is set and for BIZHOST, so callers must check the result for
 * null.
 */
package com.quavalio.powerapp.other_edenpark1.coupon;

import com.quavalio.powerapp.other_edenpark1.util.ActivityRegistry;

public class CouponHandlerFactory {
    public static CouponHandler createHandler() {
        CouponHandler couponHandler = null;
        ActivityRegistry.HostingProvider server = ActivityRegistry.getInstance().getServer();
        if(server != null){
            if(server == ActivityRegistry.HostingProvider.CAFE24 || server == ActivityRegistry.HostingProvider.NEW_CAFE24){
                couponHandler = new Cafe24CouponHandler();
            } else if(server == ActivityRegistry.HostingProvider.NHN_NEW_GODOMALL){
                couponHandler = new OfflineCouponHandler();
            } else if(server == ActivityRegistry.HostingProvider.GODOMALL || server == ActivityRegistry.HostingProvider.NEW_GODOMALL) {
                couponHandler = new GodomallCouponHandler();
            } else if(server == ActivityRegistry.HostingProvider.WHOIS){
                couponHandler = new WhoisCouponHandler();
            } else if(server == ActivityRegistry.HostingProvider.BIZHOST){
                couponHandler = null;
            } else {
                couponHandler = new DefaultCouponHandler();
            }
        }
        return couponHandler;
    }
}
