/*
 * Builds the JavaScript that the web view runs on this provider's coupon page to detect the coupon
 * field and to fill and submit a serial, and judges the reply by its URL and page text.
 */
package com.quavalio.powerapp.other_edenpark1.coupon;

import com.quavalio.powerapp.other_edenpark1.util.AppUtils;

import org.json.JSONObject;

public class Cafe24CouponHandler extends CouponHandler {
    private final String successMessage = "쿠폰 시리얼번호가 인증되었습니다.";
    public Cafe24CouponHandler(){
        super();
    }

    @Override
    public String getLoginScript() {
        String script = "javascript:inputarr = document.getElementsByTagName(\"input\");" +
                "isLogin = \"\";";
        // The page counts as logged in when any input has id coupon_code, and the verdict goes
        // back through window.Android.isLogin.
        script += "for(var i = 0; i < inputarr.length; i++){inputtype = inputarr[i].id; if(inputtype=='coupon_code'){isLogin=\"success\";break;}}if(isLogin==\"success\"){window.Android.isLogin(\"success\");}else{window.Android.isLogin(\"fail\");}";
        return script;
    }

    @Override
    public String getCouponScript(String code) {
        String script = "javascript:inputarr = document.getElementsByTagName(\"input\");";
        // JSONObject.quote escapes the code into a double-quoted JavaScript string literal.
        script += String.format("javascript:for(var i = 0; i < inputarr.length; i++){inputtype = inputarr[i].id; if(inputtype=='coupon_code'){inputarr[i].style.visibility='hidden'; inputarr[i].value=%s;}}", JSONObject.quote(code));
        script += "btnArr = document.getElementsByTagName(\"button\");";
        script += "for(var i = 0; i < btnArr.length; i++){btnValue = btnArr[i].firstChild.nodeValue;if(btnValue==\"쿠폰번호인증\"){btnArr[i].click();}}";
        AppUtils.logMessage(AppUtils.LogLevel.ERROR, "script is "+script);
        return script;
    }

    @Override
    public Result checkResult(String url, String body) {
        // Both the URL keyword and the fixed success text must match; anything else is FAIL, never
        // UNKNOWN.
        if(url.contains(getUrlKeyword()) && body.contains(successMessage))
            return Result.SUCCESS;
        return Result.FAIL;
    }
}
