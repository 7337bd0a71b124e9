/*
 * Drives the provider's coupon dialog: the login check looks for a button with id regist-coupon,
 * and the coupon script clicks that button, fills four coupon_number[] fields and clicks
 * confirm-coupon.
 */
package com.quavalio.powerapp.other_edenpark1.coupon;

import org.json.JSONObject;

public class GodomallCouponHandler extends CouponHandler {
    public GodomallCouponHandler() {
    }

    @Override
    public String getLoginScript() {
        String script = "javascript:inputarr = document.getElementsByTagName(\"button\");" +
                "isLogin = \"\";";
        script += "for(var i = 0; i < inputarr.length; i++){inputtype = inputarr[i].id; if(inputtype=='regist-coupon'){isLogin=\"success\";break;}}if(isLogin==\"success\"){window.Android.isLogin(\"success\");}else{window.Android.isLogin(\"fail\");}";
        return script;
    }

    @Override
    public String getCouponScript(String code) {
        // Splitting on dashes must give at least four parts; otherwise null is returned.
        if(code.split("-").length >= 4){
            return buildCouponScript(code.split("-"));
        }
        return null;
    }

    private String buildCouponScript(String[] codes) {
        int count = 4;
        // Clicks the regist-coupon button before touching the inputs, then hides each
        // coupon_number[] input and gives it an id built from its index among all inputs.
        String script = "btnArr = document.getElementsByTagName(\"button\");" +
                "for(var i = 0; i < btnArr.length; i++){btnValue = btnArr[i].id;if(btnValue=='regist-coupon'){btnArr[i].click();}}";
        script += "inputarr = document.getElementsByTagName(\"input\");";
        script += "for(var i = 0; i < inputarr.length; i++){inputtype = inputarr[i].name; if(inputtype=='coupon_number[]'){inputarr[i].id = \"coupon_input_\"+i;inputarr[i].style.visibility='hidden';}}";
        script += "couponField = document.getElementsByName(\"coupon_number[]\");";
        String couponScript = "";
        // Writes exactly the first four parts into couponField[0] to [3]; for
        // "1111-2222-3333-4444" those are 1111, 2222, 3333 and 4444.
        for (int i = 0; i < count; i++) {
            couponScript += String.format("couponField[" + i + "].value = %s;", JSONObject.quote(codes[i]));
        }
        script += couponScript;
        script += "btnArr = document.getElementsByTagName(\"button\");";
        script += "javascript:for(var i = 0; i < btnArr.length; i++){btnValue = btnArr[i].id;if(btnValue=='confirm-coupon'){btnArr[i].click();}}";
        return script;
    }

    @Override
    public Result checkResult(String url, String body) {
        // This fixed text is tested first and yields UNKNOWN even if the success text is also
        // present; both tests require the URL keyword.
        if(url.contains(getUrlKeyword()) && body.contains("로그인"))
            return Result.UNKNOWN;
        if(url.contains(getUrlKeyword()) && body.contains("쿠폰번호가 인증 되었습니다."))
            return Result.SUCCESS;
        return Result.FAIL;
    }
}
