/*
 * Answers the page's file-upload requests with a chooser that offers ACTION_GET_CONTENT image
 * picking plus one entry for each installed camera app. It also shows JavaScript alert and confirm
 * dialogs natively. Every upload path goes through openChooser, which stores the callback and a
 * fresh camera output file on the activity before starting the chooser, so both still exist when
 * the result comes back. The dialogs cannot be dismissed by back or an outside touch, so the
 * JsResult is settled only through their buttons.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class FileChooserChromeClient extends WebChromeClient {
    final CommonWebView activity;

    FileChooserChromeClient(CommonWebView activity) {
        this.activity = activity;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openChooser(uploadMsg);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openChooser(uploadMsg);
    }

    @Override
    public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        // The chooser yields one Uri or null, so the Uri is wrapped in a one-element array; null
        // passes through as null, which the WebView treats as a cancelled pick. Returning true
        // tells the WebView that this client now owns the callback.
        openChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                filePathCallback.onReceiveValue(value == null ? null : new Uri[] {value});
            }
        });
        return true;
    }

    private void openChooser(ValueCallback<Uri> uploadMsg) {
        this.activity.fileChooserCallback = uploadMsg;
        File photoDir = new File(Environment.getExternalStorageDirectory() + File.separator +
                "test");
        if (!photoDir.exists())
            photoDir.mkdir();

        // The name comes from the current time in milliseconds, so each chooser opening gets its
        // own output file.
        this.activity.cameraFile = new File(photoDir, "photo_" + new Date().getTime() + ".jpg");

        List<Intent> initialIntents = new ArrayList<Intent>();

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        List<ResolveInfo> cameraApps = this.activity.getPackageManager().queryIntentActivities(
                captureIntent, 0);
        // Each camera app gets its own explicit intent that targets its activity and is told to
        // write the photo into cameraFile.
        for (ResolveInfo resolveInfo : cameraApps) {
            String packageName = resolveInfo.activityInfo.packageName;
            Intent cameraIntent = new Intent(captureIntent);

            cameraIntent.setComponent(new ComponentName(
                    resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            cameraIntent.setPackage(packageName);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(this.activity.cameraFile));
            initialIntents.add(cameraIntent);
        }

        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(contentIntent, "File Chooser");
        // The camera intents appear as extra entries next to the apps that handle the content
        // picker.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents.toArray(new Parcelable[] {}));
        this.activity.startActivityForResult(chooserIntent,  10001);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {
        // Only an OK button is shown; returning true tells the WebView that the alert is handled
        // here.
        new AlertDialog.Builder(this.activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new JsConfirmClickListener(this, result))
                .setCancelable(false)
                .create()
                .show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        new AlertDialog.Builder(this.activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new JsConfirmDialogListener(this, result))
                .setNegativeButton(android.R.string.cancel, new JsCancelClickListener(this, result))
                .setCancelable(false)
                .create()
                .show();
        return true;
    }
}
