/*
 * Handles JavaScript alerts in the coupon WebView and uses them to detect an issued coupon. For
 * each alert it picks the page address and checks it against the CouponPopupHandler's
 * couponHandler, or against the NEW_CAFE24 issue-download pattern. A success marks the message row
 * issued in MessageDatabase, starts PushInfoTask and sets couponIssued on the owner. Every alert
 * is then shown in a dialog whose OK button releases the page script. All state read or written
 * lives on the owning CouponPopupHandler.
 */
package com.quavalio.powerapp.other_edenpark1.util;

import android.app.AlertDialog;
import android.os.Build;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quavalio.powerapp.other_edenpark1.database.MessageDatabase;
import com.quavalio.powerapp.other_edenpark1.coupon.CouponHandler;
import com.quavalio.powerapp.other_edenpark1.coupon.PushInfoTask;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils.LogLevel;

import java.util.ArrayList;

/** 팝업창을 화면에 띄우거나 창을 닫을 때 사용해야 할 클라이언트 */
class CouponChromeClient extends WebChromeClient {
    final CouponPopupHandler owner;

    CouponChromeClient(CouponPopupHandler couponPopupHandler) {
        this.owner = couponPopupHandler;
    }

    @Override
    public void onCloseWindow(WebView webView) {
        AppUtils.logMessage(LogLevel.ERROR, "++ mChildWebViewForCoupon onCloseWindow ++");
        super.onCloseWindow(webView);
        AppUtils.logMessage(LogLevel.ERROR, "-- mChildWebViewForCoupon onCloseWindow --");
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        String currentUrl = url;
        // From KitKat the page's current address is used instead of the url argument, so the check
        // matches the page that raised the alert.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            currentUrl = webView.getUrl();
        }

        // Nothing is recorded after CouponWebViewClient has set couponHandler to null.
        if (this.owner.couponHandler != null) {
            // A URL the handler recognises is judged by checkResult. SUCCESS records the issue,
            // UNKNOWN only raises a flag, and any other result records nothing.
            if (this.owner.couponHandler.isCouponUrl(currentUrl)) {
                CouponHandler.Result  couponResult = this.owner.couponHandler.checkResult(currentUrl, message);
                if (couponResult == CouponHandler.Result.SUCCESS) {
                    // The row keyed by owner.databaseId gets issued flag "Y". The database is
                    // opened and closed around this single update.
                    MessageDatabase  database = new MessageDatabase(this.owner.context);
                    database.open();
                    AppUtils.logMessage(LogLevel.ERROR, "mDatabaseId : " + this.owner.databaseId);
                    database.updateIssued(this.owner.databaseId, "Y");
                    database.close();
                    ArrayList<String> couponNames = new ArrayList<String>();
                    couponNames.add(this.owner.couponName);
                    // The push task gets a one-element list holding this coupon's name, plus the
                    // owner's callback and row id.
                    PushInfoTask pushTask = new PushInfoTask(this.owner.context, couponNames, true);
                    pushTask.setCallback(this.owner.callback, this.owner.databaseId);
                    pushTask.execute();
                    this.owner.couponIssued = true;
                } else if (couponResult == CouponHandler.Result.UNKNOWN) {
                    // No database write happens here; unknownResult only flags that the outcome
                    // needs checking.
                    this.owner.unknownResult = true;
                }
            } else if (currentUrl.contains("IssueDownload?coupon_no=") && message.contains("발급 되었습니다")) {
                MessageDatabase database = new MessageDatabase(this.owner.context);
                database.open();
                AppUtils.logMessage(LogLevel.ERROR, "mDatabaseId : " + this.owner.databaseId);
                database.updateIssued(this.owner.databaseId, "Y");
                database.close();
                ArrayList<String> couponNames = new ArrayList<String>();
                couponNames.add(this.owner.couponName);
                PushInfoTask pushTask = new PushInfoTask(this.owner.context, couponNames, true);
                pushTask.setCallback(this.owner.callback, this.owner.databaseId);
                pushTask.execute();
                this.owner.couponIssued = true;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.context);
        // The dialog cannot be cancelled, so OK is its only way out, and OK confirms the JsResult.
        // Returning true tells WebView the alert is handled, so WebView shows no dialog of its
        // own.
        builder.setMessage(message).setPositiveButton(android.R.string.ok, new AlertConfirmListener(this, result)).setCancelable(false).create().show();
        return true;
    }

}
