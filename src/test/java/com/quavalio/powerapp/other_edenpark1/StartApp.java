/*
 * Walks the app's start as a user would and saves a PNG of each screen. It taps OK on the intro,
 * grants both permissions and delivers the result, then feeds the intent the intro started into
 * MainActivity. It waits for the splash and then for the shop, and finally saves any dialogs still
 * showing. NATIVE graphics mode makes view.draw produce real pixels.
 */
package com.quavalio.powerapp.other_edenpark1;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command (not part of `mvn test`: the name matches no test pattern): runs the
 * app from its launcher activity against the shop backend stand-in and writes a PNG of each screen
 * it reaches to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The same two permissions are both granted on the application and reported as granted to the
     * intro.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The path is relative to the working directory and is created on the first save.
     */
    private static final File SCREENS = new File("target/screens");

    @After
    public void tearDown() {
        ShopTestSupport.stop();
    }

    @Test
    public void start() throws Exception {
        System.out.println("shop backend stand-in at " + ShopTestSupport.startBackend());

        // The launcher activity shows the permission panel; the user taps OK and grants both.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        save(intro.getWindow().getDecorView(), "1-IntroActivity");
        intro.findViewById(R.id.ok_txt).performClick();
        // Runs the work the click posted to the main looper before the grant is delivered.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Robolectric shows no system permission dialog, so the grant result is handed to the
        // activity directly.
        intro.onRequestPermissionsResult(128, PERMISSIONS,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // This is the intent IntroActivity started for MainActivity, and it is null if the intro
        // started nothing.
        Intent home = shadowOf(intro).getNextStartedActivity();

        // The home activity: its splash while the settings load, then the shop past the splash.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Waits up to 10 s for a splash image or a first retry, so the splash shot has content;
        // when the time runs out, the screen is saved anyway.
        long deadline = System.currentTimeMillis() + 10000;
        while (main.retryCount == 0 && main.splashImage.getDrawable() == null
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        save(main.getWindow().getDecorView(), "2-MainActivity-splash");
        // Unlike startMain, this does not require the WebView to be visible, only present with the
        // bottom bar shown.
        ShopTestSupport.idleUntil(() -> main.webView != null && main.bottomLayout.getVisibility() == View.VISIBLE);
        save(main.getWindow().getDecorView(), "3-MainActivity");
        int n = 0;
        // Every dialog ever shown is listed, but only those still showing are saved, numbered from
        // 1.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                save(dialog.getWindow().getDecorView(), "4-MainActivity-dialog-" + (++n));
            }
        }
    }

    private static void save(View view, String name) throws IOException {
        // A view that has not been laid out yet is measured at exactly the screen width and at
        // most the screen height, then laid out at that size.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int width = view.getResources().getDisplayMetrics().widthPixels;
            int height = view.getResources().getDisplayMetrics().heightPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        File file = new File(SCREENS, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getPath());
    }
}
