/*
 * Shows the locally stored push-message history as a paged list, adds benefit text fetched from a
 * server to each item, and lets the user select and delete items or share one. onCreate builds the
 * views and starts PushBenefitTask. That task counts the rows and collects key prefixes from
 * MessageDatabase, posts them to the server to fill benefitMap, and then calls loadList, which
 * rebuilds pushItems and the adapter. After that, loadPage appends further pages as the list
 * scrolls. The database helper and cursor are shared fields that each method reopens and closes
 * for itself, and edit mode switches the visible header buttons and the adapter's check mode.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.quavalio.powerapp.other_edenpark1.adapter.PushHistoryAdapter;
import com.quavalio.powerapp.other_edenpark1.adapter.PushHistoryAdapter.OnItemActionListener;
import com.quavalio.powerapp.other_edenpark1.database.MessageDatabase;
import com.quavalio.powerapp.other_edenpark1.model.PushHistoryItem;
import com.quavalio.powerapp.other_edenpark1.util.ActivityRegistry;
import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils.LogLevel;
import com.quavalio.powerapp.other_edenpark1.util.FontManager;
import com.quavalio.powerapp.other_edenpark1.util.FontManager.FontType;
import com.quavalio.powerapp.other_edenpark1.util.HttpRequester;
import com.quavalio.powerapp.other_edenpark1.util.LoadingDialog;
import com.quavalio.powerapp.other_edenpark1.util.PrefHelper;
import com.quavalio.powerapp.other_edenpark1.util.ShareScrapTask;
import com.quavalio.powerapp.other_edenpark1.util.WebViewHolder;

/**
 * The activity is both the click listener for the header buttons and the scroll listener for the
 * list, so onClick and onScroll below receive those events directly.
 */
@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class PushHistoryActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {


    // onPreExecute runs on the UI thread and leaves an open cursor over every row in the shared
    // cursor field; doInBackground then reads it in fetchBenefits, so the cursor must be set
    // before the background step starts.
    private class PushBenefitTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {

            // Any dialog still showing is dismissed first, so the field tracks only one loading
            // dialog at a time.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = LoadingDialog.createDialog(PushHistoryActivity.this, "", "", true, false, null);
            // The helper opened here is closed in fetchBenefits, after the keys have been read
            // from the cursor.
            dbHelper = new MessageDatabase(PushHistoryActivity.this);
            dbHelper.open();
            cursor = null;
            cursor = dbHelper.selectAll();
            // totalCount is compared with pushItems.size() in loadList and onScroll to decide
            // whether more pages remain.
            totalCount = cursor.getCount();

        }

        @Override
        protected void onPostExecute(Void result) {
            // 데이터 setting
            finishTask(result);
        }

        protected Void doInBackground(Void... params) {
            return fetchBenefits(params);
        }

        protected void finishTask(Void result) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Reloading from page 0 here rebuilds every item after benefitMap has been filled, so
            // loadPage can attach the benefits.
            pageIndex = 0;
            loadList(pageIndex);

        }

        protected Void fetchBenefits(Void... params) {
            ArrayList<String> keyList = new ArrayList<String>();
            // Each row adds the text before its first "|", and a key without "|" adds an empty
            // string, so keyList holds one entry per row in cursor order, duplicates included; for
            // example "A12|x" gives "A12" and "B7" gives "".
            while (cursor.moveToNext()) {
                String key = cursor.getString(cursor.getColumnIndex("key"));
                keyList.add(key.contains("|") ? key.substring(0, key.indexOf("|")) : "");
            }

            // join the key prefixes with '|'
            String rkey = "";

            // Builds "|k1|k2|…" and then drops the leading bar; for example ["A12","","C3"]
            // becomes "|A12||C3" and then "A12||C3". With no rows rkey stays "".
            for (int i = 0; i < keyList.size(); i++) {
                rkey += "|" + keyList.get(i);
            }

            // The length test means a lone empty prefix leaves rkey as "|", because that string's
            // length is exactly 1.
            if (rkey.length() > 1) {
                rkey = rkey.substring(1);
            }
            // Both are closed here, which is why every later database user opens its own helper
            // and cursor.
            cursor.close();
            dbHelper.close();

            // An extra header value of "v2" selects the first endpoint; any other value selects
            // the legacy one.
            String serverVer = AppConfig.getInstance().getExtraHeaders().get(AppConfig.versionKey).toString();
            String url = null;
            if (serverVer != null && serverVer.equals("v2")) {
                url = "https://app-api.example/API/app_info_v2.html";
            } else {
                url = "https://app-api-legacy.example/API/app_info.html";
            }
            AppUtils.log(LogLevel.INFO, "pushBenefitTask url", url);
            HttpRequester httpRequester = new HttpRequester();

            // The request carries the shop id, the fixed request type and the device hash, which
            // is computed from the static appContext set in onCreate; rkey is added inside the
            // try.
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("admin_id", AppConfig.shopId));
            parameters.add(new BasicNameValuePair("type", "GET_PUSH_BENEFIT"));
            parameters.add(new BasicNameValuePair("ddk", AppUtils.getDeviceHash(appContext)));

            JSONObject jsonObject;

            try {
                parameters.add(new BasicNameValuePair("rkey", rkey));
                AppUtils.logMessage(LogLevel.ERROR, "rkey : " + rkey);
                String responseText = httpRequester.sendRequest(url, 2,
                        parameters);
                if (responseText != null) {

                    AppUtils.logMessage(LogLevel.ERROR, "response : " + responseText);
                    jsonObject = new JSONObject(responseText);
                    boolean result = jsonObject.getBoolean("result");

                    // Both maps are replaced only when a response arrives. If responseText is
                    // null, benefitMap keeps its earlier value (null on the first run), and
                    // loadPage's null check then skips setBenefit.
                    keyMap = new HashMap<String, Boolean>();
                    benefitMap = new HashMap<String, String>();

                    if (result) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Each prefix is looked up in "data". A prefix missing from data throws
                        // JSONException, which is swallowed for that key alone, so the key gets no
                        // map entry. A JSON null read as text comes back as "null" and is stored
                        // as "".
                        if (data.length() > 0) {
                            for (int i = 0; i < keyList.size(); i++) {
                                try {
                                    String benefit = data.getString(keyList.get(i));
                                    if (benefit.equals("null")) {
                                        benefit = "";
                                    }
                                    benefitMap.put(keyList.get(i), benefit);
                                } catch (JSONException e) {
                                }
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();

            }

            return null;
        }
    }

    // Downloads the image at the given URL to external storage and then hands the file to a target
    // app through ACTION_SEND; imageFileName carries the generated name from the background step
    // to the post step.
    private class ShareImageTask extends AsyncTask<String, Void, Void> {

        private String imageFileName;

        @Override
        protected void onPostExecute(Void result) {
            // 데이터 setting
            shareToInstagram(result);
        }

        protected Void doInBackground(String... params) {
            return downloadImage(params);
        }

        protected Void downloadImage(String... params) {
            // The directory is the external storage root plus pathPrefix, and it is created when
            // missing.
            String path = Environment.getExternalStorageDirectory().toString() + pathPrefix;
            File mediaStorageDir = new File(path);

            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();

            }
            Date now = new Date();
            // The name is the current time to the second in yyyyMMdd_HHmmss form, so two downloads
            // within the same second share a name and the later one overwrites the earlier.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA);
            imageFileName = simpleDateFormat.format(now);


            String urlStr = params[0];
            File imageFile = new File(path + "/" + imageFileName);

            if (!imageFile.exists()) {
            }

            // The written file always gets a ".jpg" suffix, whatever the image type.
            String localPath = path + "/" + imageFileName + ".jpg";
            try {
                URL imgUrl = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
                // The buffer size comes from the response's content length; when the server does
                // not report it (-1) or reports 0, an 8 KB buffer is used instead.
                int len = conn.getContentLength();
                byte[] tmpByte = new byte[len > 0 ? len : 8192];
                InputStream is = conn.getInputStream();
                imageFile = new File(localPath);
                FileOutputStream fos = new FileOutputStream(imageFile);
                int read;
                // read returns -1 at end of stream, which ends the loop; each pass writes only the
                // bytes actually read.
                for (; ; ) {
                    read = is.read(tmpByte);
                    if (read <= 0) {
                        break;
                    }
                    fos.write(tmpByte, 0, read);
                }
                is.close();
                fos.close();
                conn.disconnect();

            } catch (Exception e) {
                // Any network or file failure is only printed, and onPostExecute still runs
                // against whatever file path was computed.
                e.printStackTrace();
            }

            return null;
        }

        protected void shareToInstagram(Void result) {
            super.onPostExecute(result);
            String path = Environment.getExternalStorageDirectory().toString() + pathPrefix;
            File imageFile = new File(path + "/" + imageFileName + ".jpg");
            // The media-scan broadcast asks the system to index the new file, and the same file
            // URI is attached as the stream to send.
            Uri uri = Uri.fromFile(imageFile);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The intent is restricted to one package; the loop then takes the first resolved
            // activity whose package starts with that name and makes the intent explicit.
            intent.setPackage("com.instagram.android");

            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            boolean resolved = false;
            for (ResolveInfo resolveInfo : resInfoList) {
                if (resolveInfo.activityInfo.packageName.startsWith("com.instagram.android")) {
                    intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    resolved = true;
                    break;
                }
            }

            // When no activity matches, the market details page for that package opens instead.
            if (resolved) {
                startActivity(intent);
            } else {
                Intent marketLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.instagram.android"));
                startActivity(marketLaunch);
            }
        }
    }

    // A handler bound to one list position: a message with what 0 marks the row whose database id
    // is in arg1 as read, both in the database and on the item at the constructor's position; arg2
    // is only logged.
    public class ReadStatusHandler extends Handler {
        private int position;

        ReadStatusHandler(int position) {
            this.position = position;
        }

        @Override
        public void handleMessage(Message message) {

            if (message.what == 0) {
                dbHelper = new MessageDatabase(PushHistoryActivity.this);
                dbHelper.open();
                AppUtils.logMessage(LogLevel.ERROR, "mDatabaseId : " + message.arg1 + " , Position:" + message.arg2);
                dbHelper.updateCheckYn(message.arg1, "Y");
                dbHelper.close();
                pushItems.get(position).setCheckYn("Y");

                // Redraws the list so the read state shows at once.
                adapter.notifyDataSetChanged();
            }
        }
    }

    // Shared by all database users; each one creates a new helper, opens it and closes it before
    // returning.
    private MessageDatabase dbHelper;
    // Set in onPreExecute and consumed in fetchBenefits; loadPage and countItems reuse the field
    // for their own short-lived cursors.
    private Cursor cursor;
    private int totalCount;
    private ListView listView;
    // Last state reported by onScrollStateChanged; onScroll loads more only while this is not
    // idle.
    private int scrollState;
    // Page number passed to selectPage; every call to loadList resets it to 0 first.
    private int pageIndex = 0;
    // Set true for the duration of loadPage; onScroll loads only while it is false.
    private boolean isLoading = false;
    // Toggled by the all-check button, and copied onto each item that loadPage creates.
    boolean allChecked = false;
    private HashMap<String, Boolean> keyMap = null;
    // Maps a key prefix (the text before "|") to its benefit text from the server.
    private HashMap<String, String> benefitMap = null;

    // View
    private WebView webView;
    private TextView editButton;
    private TextView allCheckButton;
    private TextView deleteButton;
    private TextView completeButton;
    private TextView closeButton;
    private LoadingDialog loadingDialog = null;
    // Backing list of the adapter; loadList replaces both, so earlier checks are discarded.
    ArrayList<PushHistoryItem> pushItems;
    PushHistoryAdapter adapter;
    // Static so that fetchBenefits can reach the activity from the background thread for the
    // device hash; it is assigned before the task starts.
    public static Context appContext = null;
    private final String pathPrefix = "/powerapp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity2);

        ActivityRegistry.getInstance().setActivity(this);

        // appContext must be set before PushBenefitTask runs, because fetchBenefits reads it.
        appContext = this;

        resetBadge(this);
        initViews();
        // Fonts are applied after initViews because they need the button fields it assigns.
        applyFonts();

        // The task starts last because its completion calls loadList, which needs listView,
        // closeButton and itemListener from initViews.
        PushBenefitTask pushBenefitTask = new PushBenefitTask();
        pushBenefitTask.execute();
    }

    @Override
    public void onResume() {
        // The shared WebView holder is marked ready while this screen is in the foreground and not
        // ready on pause.
        WebViewHolder.getInstance().setReady(true);
        super.onResume();

        // The badge is cleared again on every resume, not only on creation.
        resetBadge(this);
    }

    @Override
    public void onPause() {
        WebViewHolder.getInstance().setReady(false);
        super.onPause();
    }

    private OnItemActionListener itemListener;

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_list);
        listView.setOnScrollListener(this);

        webView = (WebView) findViewById(R.id.share_webview);
        editButton = (TextView) findViewById(R.id.pushHistoryActivity_tvEdit);
        editButton.setOnClickListener(this);
        allCheckButton = (TextView) findViewById(R.id.pushHistoryActivity_tvAllCheck);
        allCheckButton.setOnClickListener(this);
        deleteButton = (TextView) findViewById(R.id.pushHistoryActivity_tvDelete);
        deleteButton.setOnClickListener(this);
        completeButton = (TextView) findViewById(R.id.pushHistoryActivity_tvComplete);
        completeButton.setOnClickListener(this);
        closeButton = (TextView) findViewById(R.id.pushHistoryActivity_tvClose);
        closeButton.setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        // JavaScript is enabled because shareItem runs script functions by name inside the page
        // loaded below.
        settings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new IntentUrlClient(this));
        webView.loadUrl("file:///android_asset/share.html");

        PrefHelper pref = new PrefHelper(this);
        // PREF_ALIM_VALUE defaults to "N". When it is "N", the notification-setting bar is shown
        // with a clickable icon; otherwise the bar is hidden and the icon's listener removed.
        String alimYn = pref.getString("PREF_ALIM_VALUE", "N");

        if (alimYn.equals("N")) {
            LinearLayout tempLayout = (LinearLayout) findViewById(R.id.pushHistoryActivity_notiSettingLayout);
            tempLayout.setVisibility(LinearLayout.VISIBLE);

            ImageView settingImage = (ImageView) findViewById(R.id.pushHistoryActivity_ivSetting);
            settingImage.setOnClickListener(new SettingClickListener(this));
        } else {
            LinearLayout tempLayout = (LinearLayout) findViewById(R.id.pushHistoryActivity_notiSettingLayout);
            tempLayout.setVisibility(LinearLayout.GONE);

            ImageView settingImage = (ImageView) findViewById(R.id.pushHistoryActivity_ivSetting);
            settingImage.setOnClickListener(null);
        }

        // Created here, before any adapter exists; loadList passes it to each new adapter.
        itemListener = new PushHistoryItemListener(this);
    }

    // Scale is densityDpi divided by the 160-dpi baseline; for example, at 480 dpi the scale is 3
    // and 16 dp becomes 48 px.
    float dpToPx(float dp) {
        float scale = (float) getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        return dp * scale;
    }

    final void shareItem(int position, int shareType)
    {
        // For every share type, the share is first reported through ShareScrapTask with the item's
        // scrap key.
        ShareScrapTask shareTask = new ShareScrapTask(pushItems.get(position).getScrapKey(), shareType);
        shareTask.execute();

        String shareUrl = null;
        // title is "title\nmessage", while message also ends with a newline followed by the share
        // URL.
        String title = pushItems.get(position).getTitle() + "\n" + pushItems.get(position).getMessage();
        String message = pushItems.get(position).getTitle() + "\n" + pushItems.get(position).getMessage() + "\n";

        // The item's own load URL is used when present; otherwise the shop URL from the extra
        // headers is used, and concatenating it with "" turns an absent header into the text
        // "null".
        if(pushItems.get(position).getLoadUrl() != null && !pushItems.get(position).getLoadUrl().isEmpty()) {
            message += pushItems.get(position).getLoadUrl();
            shareUrl = pushItems.get(position).getLoadUrl();
        }else {
            shareUrl = AppConfig.getInstance().getExtraHeaders().get(AppConfig.shopUrlKey);
            message += shareUrl;
            shareUrl = "" + shareUrl;
        }

        String scriptStr = "";

        // Type 0: the message is URL-encoded and passed to sendToImg with the image URL and size
        // when the item has an image, otherwise to sendToText. An encoding failure keeps the raw
        // message.
        if(shareType == 0)
        {
            if(pushItems.get(position).getImageUrl() != null && !pushItems.get(position).getImageUrl().isEmpty()) {

                try {
                    message = URLEncoder.encode(message, "UTF-8");
                } catch (Exception e)
                {

                }

                // Each argument goes through jsStringLiteral, so quotes and backslashes in the
                // values are escaped inside the script call.
                scriptStr = "javascript:sendToImg(" +
                        jsStringLiteral(AppConfig.extraHeaders.get(AppConfig.kakaoJsKey)) +
                        "," +
                        jsStringLiteral(message) +
                        "," +
                        jsStringLiteral(pushItems.get(position).getImageUrl()) +
                        "," +
                        jsStringLiteral(pushItems.get(position).getImageWidth()) +
                        "," +
                        jsStringLiteral(pushItems.get(position).getImageHeight()) +
                        ")";
            }else {
                try {
                    message = URLEncoder.encode(message, "UTF-8");
                } catch (Exception e)
                {

                }

                scriptStr = "javascript:sendToText(" +
                        jsStringLiteral(AppConfig.extraHeaders.get(AppConfig.kakaoJsKey)) +
                        "," +
                        jsStringLiteral(message) +
                        ")";
            }
            
            AppUtils.evaluateScript(webView, scriptStr, resultCallback);
        }
        else if(shareType == 1)
        {
            // Type 1 encodes the combined title, the title and the message separately; if any
            // encoding fails, all three revert to their raw text.
            String encodedMessage = title;
            String encodedTitle = pushItems.get(position).getTitle();
            String encodedContent = pushItems.get(position).getMessage();
            try {
                encodedMessage = URLEncoder.encode(encodedMessage, "UTF-8");
                encodedTitle = URLEncoder.encode(encodedTitle, "UTF-8");
                encodedContent = URLEncoder.encode(encodedContent, "UTF-8");
            } catch (Exception e)
            {
                e.printStackTrace();
                encodedTitle = pushItems.get(position).getTitle();
                encodedContent = pushItems.get(position).getMessage();
                encodedMessage = title;
            }

            scriptStr = "javascript:send_kakao_story(" +
                    jsStringLiteral(shareUrl) +
                    "," +
                    jsStringLiteral(encodedMessage) +
                    "," +
                    jsStringLiteral(encodedTitle) +
                    "," +
                    jsStringLiteral(encodedContent) +
                    "," +
                    jsStringLiteral(pushItems.get(position).getImageUrl()) +
                    ")";

            AppUtils.evaluateScript(webView, scriptStr, resultCallback);
        }
        else if(shareType == 2)
        {
            try {

                // Type 2 opens the registry's other activity on a sharer URL carrying the encoded
                // share URL; any exception is ignored.
                Intent intent = new Intent(this, ActivityRegistry.getInstance().getOtherActivityClass());
                intent.putExtra("url", "https://www.facebook.com/sharer.php?u="+URLEncoder.encode(shareUrl, "UTF-8"));
                startActivity(intent);

            } catch (Exception e)
            {
            }
        }
        else if(shareType == 3)
        {
            try {

                String encodedMessage = message;
                String encodedUrl = shareUrl;
                // On KitKat and later, text and URL are encoded twice, so a space becomes "+" and
                // then "%2B", and "&" becomes "%26" and then "%2526"; earlier versions encode
                // once.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
                {
                    encodedMessage = URLEncoder.encode(encodedMessage, "UTF-8");
                    encodedMessage = URLEncoder.encode(encodedMessage, "UTF-8");

                    encodedUrl = URLEncoder.encode(encodedUrl, "UTF-8");
                    encodedUrl = URLEncoder.encode(encodedUrl, "UTF-8");
                }
                else
                {
                    encodedMessage = URLEncoder.encode(encodedMessage, "UTF-8");
                    encodedUrl = URLEncoder.encode(encodedUrl, "UTF-8");
                }


                // The encoded URL follows the encoded text directly after "text=", with no
                // separator added.
                String tempUrl = "https://www.twitter.com/share?text="  + encodedMessage + encodedUrl;

                Intent intent = new Intent(this, ActivityRegistry.getInstance().getOtherActivityClass());
                intent.putExtra("url", tempUrl);
                startActivity(intent);


            }catch (Exception e)
            {
                e.printStackTrace();

            }
        }
        else
        {
            // Any other share type downloads the item's image and shares the file.
            ShareImageTask task = new ShareImageTask();
            task.execute(pushItems.get(position).getImageUrl());
        }

    }

    // String.valueOf turns null into "null" before quoting; JSONObject.quote wraps the text in
    // double quotes and escapes it, so a"b becomes "a\"b".
    private static String jsStringLiteral(Object value) {
        return JSONObject.quote(String.valueOf(value));
    }

    private void applyFonts() {
        Typeface typeface = FontManager.getTypeface(this, FontType.TITLE_FONT);

        editButton.setTypeface(typeface);
        allCheckButton.setTypeface(typeface);
        completeButton.setTypeface(typeface);
        deleteButton.setTypeface(typeface);
        closeButton.setTypeface(typeface);
    }

    // Stores a count of 0 and pushes 0 to the launcher badge.
    private void resetBadge(Context context) {
        PrefHelper pref = new PrefHelper(context);
        pref.putInt("PREF_BADGE_COUNT", 0);

        AppUtils.updateBadgeCount(context, 0);
    }

    // Each call discards the previous list and adapter, counts all rows, and loads the requested
    // page. If rows remain beyond that page, it loads the next page at once.
    private void loadList(int position) {
        pushItems = new ArrayList<PushHistoryItem>();
        adapter = new PushHistoryAdapter(this, pushItems, itemListener);
        adapter.setClickTarget(closeButton);

        listView.setAdapter(adapter);

        countItems();
        loadPage(position);


        // The empty-message view and the list swap visibility depending on whether the first page
        // returned anything.
        if (pushItems.size() != 0) {
            TextView textView = (TextView) findViewById(R.id.activityPushHistory_tvEmptyMessage);
            textView.setVisibility(View.GONE);

            listView.setVisibility(ListView.VISIBLE);

            if (totalCount > pushItems.size()) {
                pageIndex++;
                loadPage(pageIndex);
            }
        } else {
            listView.setVisibility(ListView.GONE);

            TextView textView = (TextView) findViewById(R.id.activityPushHistory_tvEmptyMessage);
            textView.setVisibility(View.VISIBLE);
        }
    }

    // Appends one page of rows to pushItems. Each item keeps its full key, and its benefit key is
    // the part before the first "|", which is also used to look up benefitMap.
    private void loadPage(int position) {
        isLoading = true;

        dbHelper = new MessageDatabase(PushHistoryActivity.this);
        dbHelper.open();
        cursor = null;
        cursor = dbHelper.selectPage(String.valueOf(position));

        while (cursor.moveToNext()) {
            String key = cursor.getString(cursor.getColumnIndex("key"));
            if(key.contains("|"))
            {
                // split takes a regex, so "|" is wrapped in a character class; a bare "|" would
                // split between every character.
                key = key.split("[|]")[0];
            }
            PushHistoryItem historyItem = new PushHistoryItem();
            historyItem.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            historyItem.setCheckYn(cursor.getString(cursor.getColumnIndex("check_yn")));
            if(key != null && benefitMap != null) {
                historyItem.setBenefit(benefitMap.get(key));
            }
            historyItem.setKey(cursor.getString(cursor.getColumnIndex("key")));
            historyItem.setLoadUrl(cursor.getString(cursor.getColumnIndex("loadurl")));
            historyItem.setMessage(cursor.getString(cursor.getColumnIndex("msg")));
            historyItem.setBenefitKey(key);
            historyItem.setRegDate(cursor.getString(cursor.getColumnIndex("regdate")));
            // Items loaded while all-select is on come in already checked.
            historyItem.setChecked(allChecked);
            historyItem.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            historyItem.setImageUrl(cursor.getString(cursor.getColumnIndex("imgurl")));
            pushItems.add(historyItem);
        }

        cursor.close();
        dbHelper.close();

        adapter.notifyDataSetChanged();
        isLoading = false;
    }

    // Only the row count is kept; the cursor is closed at once.
    private void countItems() {
        dbHelper = new MessageDatabase(PushHistoryActivity.this);
        dbHelper.open();
        cursor = null;
        cursor = dbHelper.selectAll();
        totalCount = cursor.getCount();
        cursor.close();
        dbHelper.close();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True once the last visible row reaches the end; for example, with first 10, visible 8
        // and total 18, 10 + 8 >= 18 holds.
        boolean shouldLoadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        // 0 = SCROLL_STATE_IDLE 스크롤을 멈추었을 경우!
        if (!isLoading && shouldLoadMore) {
            // A new page loads only while the list is moving, and only if the database holds more
            // rows than are loaded.
            if (scrollState != SCROLL_STATE_IDLE) {
                if(totalCount > pushItems.size()) {
                    pageIndex++;
                    loadPage(pageIndex);
                }
            }
        }
    }

    // Edit mode hides Edit and Close and shows All-check, Delete and Complete; leaving it reverses
    // this. The adapter's check mode follows.
    private void setEditMode(boolean isEditMode) {
        int viewModeVisibility = View.VISIBLE;
        int editModeVisibility = View.GONE;
        if (isEditMode) {
            viewModeVisibility = View.GONE;
            editModeVisibility = View.VISIBLE;
        } else {
            viewModeVisibility = View.VISIBLE;
            editModeVisibility = View.GONE;
        }

        editButton.setVisibility(viewModeVisibility);
        closeButton.setVisibility(viewModeVisibility);
        allCheckButton.setVisibility(editModeVisibility);
        deleteButton.setVisibility(editModeVisibility);
        completeButton.setVisibility(editModeVisibility);

        adapter.setCheckMode(isEditMode);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pushHistoryActivity_tvEdit) {
            // Edit mode is refused with a toast when nothing is loaded.
            if (pushItems != null && pushItems.size() != 0) {
                setEditMode(true);
            } else {
                Toast.makeText(this, getResources().getString(R.string.pushHistoryActivity_emptyToastTxt), Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.pushHistoryActivity_tvAllCheck) {
            // The toggle switches the icon text between the checked and empty square glyphs and
            // applies to every loaded item.
            allChecked = !allChecked;
            if (allChecked) {
                TextView allCheckTextView = (TextView) findViewById(R.id.pushHistoryActivity_tvAllCheck);
                allCheckTextView.setText(R.string.fontAwesome_selectedCheckSquare);
            } else {
                TextView allCheckTextView = (TextView) findViewById(R.id.pushHistoryActivity_tvAllCheck);
                allCheckTextView.setText(R.string.fontAwesome_emptySquare);
            }

            for (int i = 0; i < pushItems.size(); i++) {
                pushItems.get(i).setChecked(allChecked);
            }
            adapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.pushHistoryActivity_tvDelete) {
            // Collects the database ids of the checked items; with none, only a toast is shown.
            ArrayList<Integer> ids = new ArrayList<Integer>();
            for (int i = 0; i < pushItems.size(); i++) {
                if (pushItems.get(i).isChecked()) {
                    ids.add(pushItems.get(i).getId());
                }
            }

            int size = ids.size();
            if (size == 0) {
                Toast.makeText(this, getResources().getString(R.string.pushHistoryActivity_selectDeleteTxt), Toast.LENGTH_SHORT).show();
            } else {
                dbHelper = new MessageDatabase(PushHistoryActivity.this);
                dbHelper.open();
                for (int i = 0; i < size; i++) {
                    int id = ids.get(i);
                    AppUtils.logMessage(LogLevel.ERROR, id + "");
                    dbHelper.delete(id);
                }
                dbHelper.close();
                // After deleting, the list is rebuilt from the first page so the counts and pages
                // match the database.
                pageIndex = 0;
                loadList(pageIndex);

                Toast.makeText(this, size + getResources().getString(R.string.pushHistoryActivity_deleteCompleteTxxt), Toast.LENGTH_SHORT).show();
                // Clicking Complete leaves edit mode and resets the selection through the branch
                // below.
                completeButton.callOnClick();
            }
        } else if (view.getId() == R.id.pushHistoryActivity_tvComplete) {
            setEditMode(false);
            // allChecked is forced to true so that the following click toggles it to false, which
            // resets the icon to the empty square and unchecks every loaded item.
            allChecked = true;
            allCheckButton.performClick();
        } else if (view.getId() == R.id.pushHistoryActivity_tvClose) {
            finish();
        }
    }

    // Passed to evaluateScript for both script share types; it is built at field initialisation,
    // so it exists before any share.
    private ValueCallback<String> resultCallback = new ScriptResultCallback(this);
}
