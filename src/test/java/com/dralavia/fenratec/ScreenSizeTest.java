/*
 * Checks ScreenSize against a 360x640dp xxhdpi display: pixel sizes, percentages of those sizes
 * and a scale derived from the screen diagonal, all read after initScreenSize has been given the
 * window manager.
 */
package com.dralavia.fenratec;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.WindowManager;

import game.support.ScreenSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ScreenSizeTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void sizesAndScaleFollowTheDisplay() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        ScreenSize.initScreenSize(wm);
        // xxhdpi is 480 dpi, three pixels per dp, so 360dp by 640dp gives 1080 by 1920 pixels.
        assertEquals(1080, ScreenSize.getScreenWidth());
        assertEquals(1920, ScreenSize.getScreenHeight());
        // 50% of 1920 is 960, and 25% of 1080 is 270.
        assertEquals(960, ScreenSize.percentOfHeight(50));
        assertEquals(270, ScreenSize.percentOfWidth(25));
        // 1080x1920 at 480 dpi is a 4.6-inch diagonal against the 5.5-inch reference.
        assertEquals(20 * 4.6f / 5.5f, ScreenSize.scaleForScreen(wm, 20), 0.001f);
    }
}
