/*
 * Made by the factory for WHOIS: it detects login by an input whose value is a fixed label, fills
 * a dashed code into four named inputs, calls the page's __sys_coupon_register, and judges success
 * by the URL keyword plus a fixed success text.
 */
package com.quavalio.powerapp.other_edenpark1.coupon;

import org.json.JSONObject;

public class WhoisCouponHandler extends CouponHandler {
    private final String successMessage = "쿠폰등록이 성공하였습니다";
    public WhoisCouponHandler(){
        super();
    }

    @Override
    public String getLoginScript() {
        String script = "javascript:inputarr = document.getElementsByTagName(\"input\");" +
                "isLogin = \"\";";
        script += "for(var i = 0; i < inputarr.length; i++){inputtype = inputarr[i].value; if(inputtype==\"등록\"){isLogin=\"success\";break;}}if(isLogin==\"success\"){window.Android.isLogin(\"success\");}else{window.Android.isLogin(\"fail\");}";
        return script;
    }

    @Override
    public String getCouponScript(String code) {
        // Fewer than four dash-separated parts returns null; for "A-B-C-D-E" only A to D are used.
        String[] codes = code.split("-");
        return codes.length < 4 ? null : buildCouponScript(codes);
    }

    private String buildCouponScript(String[] codes) {
        String script = "javascript:inputarr = document.getElementsByTagName(\"input\");";
        // Each part passes through JSONObject.quote, so it becomes an escaped JavaScript string
        // literal, and each field is hidden before it is filled.
        script += String.format("javascript:for(var i = 0; i < inputarr.length; i++){inputtype = inputarr[i].name; if(inputtype==\"_obj_coupon_no1\"){inputarr[i].style.visibility='hidden'; inputarr[i].value=%s;}else if(inputtype==\"_obj_coupon_no2\"){inputarr[i].style.visibility='hidden'; inputarr[i].value=%s;}else if(inputtype==\"_obj_coupon_no3\"){inputarr[i].style.visibility='hidden'; inputarr[i].value=%s;}else if(inputtype==\"_obj_coupon_no4\"){inputarr[i].style.visibility='hidden'; inputarr[i].value=%s;}}", JSONObject.quote(codes[0]), JSONObject.quote(codes[1]), JSONObject.quote(codes[2]), JSONObject.quote(codes[3]));
        script += "__sys_coupon_register();";
        return script;
    }

    @Override
    public Result checkResult(String url, String body) {
        // The keyword is exePath, from CouponHandler's else branch, because WHOIS has no branch
        // there; any response that does not match is FAIL.
        if(url.contains(getUrlKeyword()) && body.contains(successMessage))
            return Result.SUCCESS;
        return Result.FAIL;    }
}
