/*
 * Caches the screen size in pixels and its diagonal in inches in static fields. initScreenSize has
 * to run before the accessors; until then the sizes stay at -1 and the accessors throw
 * NotInitializedException. The percent helpers turn a percentage of either side into pixels, and
 * scaleForScreen scales a size against a 5.5-inch reference diagonal.
 */
package game.support;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public final class ScreenSize {
    /**
     * -1 marks the field as not yet initialized; the accessors test for a negative value.
     */
    private static int screenWidth = -1;
    private static int screenHeight = -1;
    private static float diagonal = -1f;

    public static void initScreenSize(WindowManager windowManager) {
        final Display display = windowManager.getDefaultDisplay();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        try {
            // Prefer the real display size, including system decorations, when available.
            Point realSize = new Point();
            // getRealSize is looked up by reflection. If the method is missing or the call fails,
            // the metrics sizes assigned just above are kept.
            Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
            screenWidth = realSize.x;
            screenHeight = realSize.y;
        } catch (Exception ignored) {
        }
        diagonal = computeDiagonal(displayMetrics, screenWidth, screenHeight);
    }

    private static float computeDiagonal(DisplayMetrics displayMetrics, int screenWidth, int screenHeight){
        // Pixels divided by dots per inch give inches per side, and the diagonal follows from
        // Pythagoras, rounded to one decimal. Example: 1080/400 = 2.7 and 1920/400 = 4.8, so
        // sqrt(7.29 + 23.04) ≈ 5.507 rounds to 5.5.
        double x = Math.pow(screenWidth / displayMetrics.xdpi, 2);
        double y = Math.pow(screenHeight / displayMetrics.ydpi, 2);
        double multiplier = 10.0;
        double tempDiagonal = Math.sqrt(x + y);
        tempDiagonal = Math.round(tempDiagonal * multiplier) / multiplier;
        return (float) tempDiagonal;
    }

    public static int percentOfHeight(float percent) {
        if (screenHeight < 0) {
            throw new NotInitializedException();
        }
        // The cast truncates; for example 50 percent of 1920 gives 960, and 33.3 percent gives
        // 639.
        return (int) ((percent / 100f) * screenHeight);
    }

    public static int percentOfWidth(float percent) {
        if (screenWidth < 0) {
            throw new NotInitializedException();
        }
        return (int) ((percent / 100f) * screenWidth);
    }

    public static int getScreenHeight() {
        if (screenHeight < 0 || screenWidth < 0) {
            throw new NotInitializedException();
        }
        return screenHeight;
    }

    public static int getScreenWidth() {
        if (screenHeight < 0 || screenWidth < 0) {
            throw new NotInitializedException();
        }
        return screenWidth;
    }

    /**
     * Takes fresh dpi from the window manager but reuses the cached pixel sizes. A 5.5-inch
     * diagonal returns originalSize unchanged, and 20 on a 6.6-inch screen gives 20 × 1.2 = 24.
     */
    public static float scaleForScreen(WindowManager windowManager, int originalSize){
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        float targetDiagonal = computeDiagonal(displayMetrics, screenWidth, screenHeight);
        float scale = originalSize*(targetDiagonal/5.5f);
        return scale;
    }

    private static class NotInitializedException extends RuntimeException {
        private NotInitializedException() {
            super("Screen size was not initialized. Call ScreenSize.initScreenSize() to initialize");
        }
    }

}
