/*
 * Checks the intro's permission flow: lacking phone-state and storage permission, it shows a panel
 * whose OK asks for both with request code 128 and whose settings link opens this app's details. A
 * granted answer forwards the direct_link extra to MainActivity, a denied one toasts and finishes,
 * and with both already granted it goes home at once.
 */
package com.quavalio.powerapp.other_edenpark1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** The intro asks for the permissions it lacks, then hands on to the home activity. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    /**
     * The exact permissions and order the intro must request; the result calls reuse them.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private IntroActivity startWithoutPermissions() {
        // The direct_link extra lets the granted case check that the intro passes it on.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class)
                .putExtra("direct_link", "Y");
        return Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
    }

    @Test
    public void missingPermissionsShowThePanelAndOkAsksWithCode128() {
        IntroActivity intro = startWithoutPermissions();
        assertEquals(View.VISIBLE, intro.findViewById(R.id.permission_linear).getVisibility());

        intro.findViewById(R.id.ok_txt).performClick();
        // Runs 200 ms of main-looper work so anything the click posted has been done before the
        // request is read.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);

        ShadowActivity.PermissionsRequest request = shadowOf(intro).getLastRequestedPermission();
        assertEquals(128, request.requestCode);
        assertEquals(java.util.Arrays.asList(PERMISSIONS), java.util.Arrays.asList(request.requestedPermissions));

        intro.findViewById(R.id.mid3_txt).performClick();
        // mid3_txt leads to the system app-details settings for this package.
        Intent settings = shadowOf(intro).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + intro.getPackageName(), settings.getDataString());
    }

    @Test
    public void grantedAnswerStartsTheHomeActivityWithTheDirectLink() {
        IntroActivity intro = startWithoutPermissions();
        // The answer is fed straight to the callback, as the system would after its dialog.
        intro.onRequestPermissionsResult(128, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent home = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Y", home.getStringExtra("direct_link"));
        // The intro finishes itself after handing on.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void deniedAnswerToastsAndFinishes() {
        IntroActivity intro = startWithoutPermissions();
        // One denial among the grants is enough for the refusal path.
        intro.onRequestPermissionsResult(128, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertEquals(null, shadowOf(intro).getNextStartedActivity());
        assertEquals(intro.getString(R.string.loginActivityNoAgreeUsePermissionStr), ShadowToast.getTextOfLatestToast());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void grantedPermissionsGoStraightHome() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting before the build means the activity finds nothing missing at setup and starts
        // home without a request.
        shadowOf(app).grantPermissions(PERMISSIONS);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        Intent home = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
