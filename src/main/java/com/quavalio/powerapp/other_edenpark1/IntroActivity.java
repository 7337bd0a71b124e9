/*
 * Gate screen that configures the shared ActivityRegistry singleton, then makes sure the needed
 * permissions are in place before forwarding to the home activity. onCreate fills the registry,
 * binds the views, keeps the launch intent and calls checkPermissions last. On API 23 and up the
 * phone-state and storage permissions decide the path, and the grant result comes back through
 * onRequestPermissionsResult. Below API 23 a saved "permission" flag decides instead. Each
 * forwarding path resolves the direct link, starts registration when online, opens the registry's
 * home class with that link and finishes this screen.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavalio.powerapp.other_edenpark1.util.ActivityRegistry;
import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils;
import com.quavalio.powerapp.other_edenpark1.util.PrefHelper;

public class IntroActivity extends Activity {

    /**
     * Kept in onCreate before checkPermissions runs, because every forwarding path reads the extra
     * and the data URI from it.
     */
    protected Intent launchIntent;

    private LinearLayout permissionLinear;
    private LinearLayout gpsLinear;
    private TextView okText,midText,mid2Text,mid3Text,mid3TitleText;
    private View view1,view2,view3;

    /**
     * Sent to the home activity as the "direct_link" extra. It is null when neither the extra nor
     * the URI query parameter supplies a value.
     */
    String directLink = null;

    /**
     * Same value as the only case handled in onRequestPermissionsResult.
     */
    private final int requestCode = 128;

    /**
     * Recomputed from scratch on every permission result before it is read.
     */
    private boolean permissionGranted = false;

	boolean initialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);

        // The registry has to be filled before checkPermissions, because forwarding reads
        // getHomeActivityClass from it. MyFirebaseMessagingService also reads the package name set
        // here.
        ActivityRegistry registry = ActivityRegistry.getInstance();
        ActivityRegistry.ShopSettings settings = registry.newShopSettings();
        settings.shopName = "sample_store1";
        registry.setServer(ActivityRegistry.HostingProvider.NEW_CAFE24);
        registry.applyShopSettings(settings);
        registry.setHomeActivityClass(MainActivity.class);
        registry.setWebActivityClass(IntroActivity.class);
        registry.setBoardActivityClass(PushHistoryActivity.class);
        registry.setLoginActivityClass(CommonWebView.class);
        registry.setCartActivityClass(PopupActivity.class);
        registry.setProductActivityClass(PopupWebView.class);
        registry.setMainActivityClass(NotificationReceiver.class);
        registry.setOrderActivityClass(ResizeBacode.class);
        registry.setDetailActivityClass(OpenSourceActivity.class);
        registry.setOtherActivityClass(ShareActivity.class);
        registry.setPackageName(getPackageName());


        permissionLinear = (LinearLayout)findViewById(R.id.permission_linear);
        gpsLinear = (LinearLayout)findViewById(R.id.gps_linear);

		// Reads back the provider set at the top of onCreate. The location notice is shown only
		// when it equals one of the three listed values.
		ActivityRegistry.HostingProvider shop = ActivityRegistry.getInstance().getServer();
		Log.d("devlog", "shop :" +shop);

		// 고도몰은 위치 정보 권한 허용 안내를 표시한다.
		if(shop == ActivityRegistry.HostingProvider.GODOMALL || shop == ActivityRegistry.HostingProvider.NEW_GODOMALL || shop == ActivityRegistry.HostingProvider.NHN_NEW_GODOMALL) {
			gpsLinear.setVisibility(View.VISIBLE);
		}else {
			gpsLinear.setVisibility(View.GONE);
		}

        okText = (TextView)findViewById(R.id.ok_txt);
        midText = (TextView)findViewById(R.id.mid_txt);
        mid2Text = (TextView)findViewById(R.id.mid2_txt);
        mid3Text = (TextView)findViewById(R.id.mid3_txt);
        mid3TitleText = (TextView)findViewById(R.id.mid3_title_txt);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);

        // Both texts build their sentence around the app_name string resource, so they follow the
        // app's display name.
        midText.setText(getResources().getString(R.string.app_name)+" 앱을 실행하기 위해서는 다음의 권한을 허용해 주셔야 합니다.");
		mid2Text.setText("\u2018\uD544수 접근권한\u2019은 "+getResources().getString(R.string.app_name)+" 앱 실행을 위해 반드시 필요합니다." +
				"\n" +
				"권한을 허용하지 않은 경우 앱 실행이 종료됩니다.");
        mid3Text.setOnClickListener(new AppSettingsListener(this));

        launchIntent = getIntent();

        // Runs after the views are bound, because it changes permissionLinear, okText and
        // mid3Text.
        checkPermissions();

    }

    @SuppressLint("NewApi")
	private void checkPermissions(){
        // Stays true only on API 23 and up with both permissions already granted. The pre-M branch
        // always clears it.
        boolean permissionDone = true;

        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Either permission missing is enough to show the panel. The OK text's listener then
            // takes over, and the outcome arrives in onRequestPermissionsResult.
            if( checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
                permissionDone = false;
                permissionLinear.setVisibility(View.VISIBLE);
                okText.setOnClickListener(new DelayedPermissionListener(this));
            }
        }else{
             // A false or missing "permission" flag keeps the user on the panel.
             // PermissionConfirmListener gets this same helper.
             PrefHelper permission = new PrefHelper(this);

             if(permission.getBoolean("permission",false)) {
				// A "direct_link" query parameter on the data URI overrides the extra, even when
				// the parameter is absent and this yields null. Only the URI value is copied to
				// AppConfig.directLink.
				directLink = launchIntent.getStringExtra("direct_link");
                Uri uri = launchIntent.getData();
                if(uri != null) {
                    directLink = uri.getQueryParameter("direct_link");
					AppConfig.directLink = directLink;
                }

				registerGcm();

                 Intent intent = new Intent(IntroActivity.this, ActivityRegistry.getInstance().getHomeActivityClass());
                 intent.putExtra("direct_link",directLink);

                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 startActivity(intent);
                 IntroActivity.this.finish();
             }else{
					// The pre-M panel hides the mid3 texts, which on the other path carry the
					// app-settings click handler.
					mid3Text.setVisibility(View.GONE);
					mid3TitleText.setVisibility(View.GONE);
             		permissionLinear.setVisibility(View.VISIBLE);
             		okText.setOnClickListener(new PermissionConfirmListener(this,permission));
             }
           // Cleared after either pre-M outcome, so the block below cannot forward a second time.
           permissionDone = false;
         }

        if( permissionDone ){
            // Same link resolution as the pre-M branch: a data URI always replaces the extra's
            // value.
            directLink = launchIntent.getStringExtra("direct_link");
            Uri uri = launchIntent.getData();
            if(uri != null) {
                directLink = uri.getQueryParameter("direct_link");
				AppConfig.directLink = directLink;
            }

			// Registration is started before the home activity so it does not depend on this
			// screen staying alive.
			registerGcm();

            Intent intent = new Intent(IntroActivity.this,ActivityRegistry.getInstance().getHomeActivityClass());
            intent.putExtra("direct_link",directLink);

            // NEW_TASK with CLEAR_TOP, followed by finish(), leaves this screen out of the back
            // stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            IntroActivity.this.finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 128: {
                int size = grantResults.length;
                permissionGranted = false;
                // The loop ends at the first denial. Example: {GRANTED, DENIED} sets true, then
                // false and stops, so the screen forwards only when every entry is granted.
                for (int i = 0; i < size;i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

                        permissionGranted = false;
                        break;
                    } else {
                        permissionGranted = true;
                    }
                }

                // An empty result leaves permissionGranted false but skips both branches, so the
                // screen stays open with its panel.
                if (size != 0) {
                    if (permissionGranted) {

                        directLink = launchIntent.getStringExtra("direct_link");
                        Uri uri = launchIntent.getData();
                        if(uri != null) {
                            directLink = uri.getQueryParameter("direct_link");
							AppConfig.directLink = directLink;
                        }

						registerGcm();

                        Intent intent  = new Intent(IntroActivity.this, ActivityRegistry.getInstance().getHomeActivityClass());
                        intent.putExtra("direct_link",directLink);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        IntroActivity.this.finish();
                        // The toast uses the application context, so it does not depend on the
                        // activity that was just finished.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.loginActivityAgreeUsePermissionStr), Toast.LENGTH_SHORT).show();

                    } else {
                        // Any denial closes the screen and does not forward to the home activity.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.loginActivityNoAgreeUsePermissionStr), Toast.LENGTH_SHORT).show();
                            finish();
                    }

                }
                break;
            }

        }
    }

	/**
	 * Starts RegistrationIntentService only when AppUtils reports a network connection. When
	 * offline, nothing is retried from here. The two ERROR-level logs mark entry and exit.
	 */
	final void registerGcm() {
		AppUtils.logMessage(AppUtils.LogLevel.ERROR, "++regGCM++");

		// gcm 으로 부터 등록코드 가져오기.
		if (AppUtils.isNetworkConnected(IntroActivity.this)) {
			Intent i = new Intent(this, RegistrationIntentService.class);
			startService(i);
		}

		AppUtils.logMessage(AppUtils.LogLevel.ERROR, "--regGCM--");
	}
}
