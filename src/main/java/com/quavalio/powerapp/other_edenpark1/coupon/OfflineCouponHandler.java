/*
 * Made by the factory for NHN_NEW_GODOMALL; it puts the whole code into the single
 * couponOfflineNumber input and clicks a button found by its position inside frmCouponOffline.
 */
package com.quavalio.powerapp.other_edenpark1.coupon;

import org.json.JSONObject;

public class OfflineCouponHandler extends CouponHandler {

    public OfflineCouponHandler() {
    }

    @Override
    public String getLoginScript() {
        String script = "javascript:inputarr = document.getElementsByTagName(\"input\");" +
                "isLogin = \"\";";
        script += "for(var i = 0; i < inputarr.length; i++){inputtype = inputarr[i].name; if(inputtype=='couponOfflineNumber'){isLogin=\"success\";break;}}if(isLogin==\"success\"){window.Android.isLogin(\"success\");}else{window.Android.isLogin(\"fail\");}";
        return script;
    }

    @Override
    public String getCouponScript(String code) {
        String script = "couponField = document.getElementsByName(\"couponOfflineNumber\")[0];";
        // The password type masks the code as it is filled, and the code is used whole, without
        // splitting on dashes.
        script += "couponField.type = 'password';";
        script += "couponField.value = " + JSONObject.quote(code) +";";
        // The button is the third child of the form's first child, so a change in the page's
        // markup changes what gets clicked.
        script += "registBtn = document.getElementById('frmCouponOffline').children[0].children[2];";
        script += "registBtn.click();";
        return script;
    }

    @Override
    public Result checkResult(String url, String body) {
        // UNKNOWN for this fixed text takes priority over SUCCESS; any other response is FAIL.
        if(url.contains(getUrlKeyword()) && body.contains("로그인"))
            return Result.UNKNOWN;
        if(url.contains(getUrlKeyword()) && body.contains("쿠폰이 정상 발급되었습니다."))
            return Result.SUCCESS;
        return Result.FAIL;
    }
}
