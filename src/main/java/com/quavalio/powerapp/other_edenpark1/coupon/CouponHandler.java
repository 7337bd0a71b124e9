/*
 * Base for the per-provider coupon handlers: the constructor reads the hosting provider once from
 * ActivityRegistry, and the path and keyword getters map that provider to fixed relative paths.
 * Subclasses supply the login script, the coupon script and the result check. In every subclass
 * except DefaultCouponHandler, checkResult calls getUrlKeyword, so this mapping decides which
 * responses can count. A provider read as null matches no comparison and falls into the final else
 * branches.
 */
package com.quavalio.powerapp.other_edenpark1.coupon;

import com.quavalio.powerapp.other_edenpark1.util.ActivityRegistry;

public abstract class CouponHandler {
    /**
     * DefaultCouponHandler always returns UNKNOWN, and two other subclasses return it when the
     * page shows a specific fixed text.
     */
    public enum Result{
        SUCCESS,
        FAIL,
        UNKNOWN,
    }

    private final String couponPagePath = "myshop/coupon/coupon.html";
    private final String mypageCouponPath = "mypage/coupon.php";
    private final String couponListPath = "myp/couponlist.php";
    private final String registerNavi = "?navi=user@user_coupon_register";
    private final String serialPath = "exec/front/myshop/couponSerial";
    private final String couponListUrl = "myp/couponlist.php";
    private final String exePath = "exe.php";
    private final String joinResultPath = "member/join_result.html?member_id";
    private final String joinEndPath = "mem/join.php?mode=endjoin";
    /**
     * Assigned only in the constructor, so a later change of provider in ActivityRegistry does not
     * affect a handler that already exists.
     */
    private ActivityRegistry.HostingProvider mallType;

    public CouponHandler() {
        mallType = ActivityRegistry.getInstance().getServer();
    }

    public boolean isCouponUrl(String url){
        String keyword = getUrlKeyword();
        if(keyword != null){
            return url.contains(keyword);
        }
        return false;
    }

    /**
     * Returns the relative coupon page for the provider: BIZHOST yields null, and any provider not
     * listed, including null, gets the registerNavi query string.
     */
    public String getCouponPath(){
        String url = null;
        if(mallType == ActivityRegistry.HostingProvider.CAFE24 || mallType == ActivityRegistry.HostingProvider.NEW_CAFE24){
            url = couponPagePath;
        } else if(mallType == ActivityRegistry.HostingProvider.GODOMALL || mallType == ActivityRegistry.HostingProvider.NEW_GODOMALL) {
            url = couponListPath;
        } else if(mallType == ActivityRegistry.HostingProvider.NHN_NEW_GODOMALL){
            url = mypageCouponPath;
        } else if(mallType == ActivityRegistry.HostingProvider.BIZHOST){
            url = null;
        } else {
            url = registerNavi;
        }
        return url;
    }

    /**
     * Keyword that marks a coupon-result URL; it is null for BIZHOST, so isCouponUrl then returns
     * false.
     */
    protected String getUrlKeyword(){
        String keyword = null;
        if(mallType == ActivityRegistry.HostingProvider.CAFE24 || mallType == ActivityRegistry.HostingProvider.NEW_CAFE24){
            keyword = serialPath;
        } else if(mallType == ActivityRegistry.HostingProvider.GODOMALL || mallType == ActivityRegistry.HostingProvider.NEW_GODOMALL) {
            keyword = couponListUrl;
        } else if(mallType == ActivityRegistry.HostingProvider.NHN_NEW_GODOMALL){
            keyword = mypageCouponPath;
        } else  if(mallType == ActivityRegistry.HostingProvider.BIZHOST){
            keyword = null;
        } else {
            keyword = exePath;
        }
        return keyword;
    }

    /**
     * Only the two provider pairs listed here have a join path; every other provider gets null.
     */
    public String getJoinPath() {
        String url = null;
        if(mallType == ActivityRegistry.HostingProvider.CAFE24 || mallType == ActivityRegistry.HostingProvider.NEW_CAFE24){
            url = joinResultPath;
        } else  if(mallType == ActivityRegistry.HostingProvider.GODOMALL || mallType == ActivityRegistry.HostingProvider.NEW_GODOMALL) {
            url = joinEndPath;
        }
        return url;
    }

    public abstract String getLoginScript();

    public abstract String getCouponScript(String code);

    public abstract Result checkResult(String url, String body);
}
