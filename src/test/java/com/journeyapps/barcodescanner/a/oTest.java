package com.journeyapps.barcodescanner.a;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.x;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J14: the scanner helper picks a preview size and centres it on the wanted size. */
@RunWith(RobolectricTestRunner.class)
public class oTest {

    @Test
    public void picksThePreviewSizeThatScalesBestAndCentresIt() {
        o placement = new o(90, new x(480, 640));
        List<x> previews = new ArrayList<>(Arrays.asList(
                new x(320, 240), new x(1280, 720), new x(640, 480), new x(1920, 1080)));

        x chosen = placement.a(previews, true);
        assertEquals(640, chosen.a);
        assertEquals(480, chosen.b);

        // 640x480 does not cover 480x640 in height, so it is scaled by 3/2 to 960x720, then centred.
        Rect rect = placement.a(new x(640, 480));
        assertEquals(new Rect(-240, -40, 720, 680), rect);
    }
}
