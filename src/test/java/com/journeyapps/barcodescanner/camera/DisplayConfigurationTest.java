package com.journeyapps.barcodescanner.camera;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The scanner helper picks a preview size and centres it on the wanted size. */
@RunWith(RobolectricTestRunner.class)
public class DisplayConfigurationTest {

    @Test
    public void picksThePreviewSizeThatScalesBestAndCentresIt() {
        // With rotation 90 the landscape preview sizes are compared turned, so 640x480 matches
        // 480x640 exactly.
        DisplayConfiguration placement = new DisplayConfiguration(90, new Size(480, 640));
        List<Size> previews = new ArrayList<>(Arrays.asList(
                new Size(320, 240), new Size(1280, 720), new Size(640, 480), new Size(1920, 1080)));

        Size chosen = placement.getBestPreviewSize(previews, true);
        assertEquals(640, chosen.width);
        assertEquals(480, chosen.height);

        // 640x480 does not cover 480x640 in height, so it is scaled by 3/2 to 960x720, then centred.
        Rect rect = placement.scalePreview(new Size(640, 480));
        // Centring offsets are (960 - 480) / 2 = 240 and (720 - 640) / 2 = 40, giving left -240,
        // top -40, right -240 + 960 = 720 and bottom -40 + 720 = 680.
        assertEquals(new Rect(-240, -40, 720, 680), rect);
    }
}
