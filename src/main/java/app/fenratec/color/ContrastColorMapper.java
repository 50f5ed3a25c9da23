/*
 * Reads an overlay-enabled flag, a tint color and a highlight color from the theme, plus the
 * screen density, once at construction; the fields never change afterwards. applyIfMatch recolors
 * a color only when the mapper is enabled and the color, with its alpha ignored, equals the
 * highlight color. A match is mixed toward the tint by a scale that computeScale derives from
 * strength and density, and the input's original alpha is kept.
 */
package app.fenratec.color;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import colors.AttributeHelper;
import resources.PreferenceReader;
import theme.ThemeKeys;

/**
 * Blends colors that match the highlight color toward a tint color, scaled by a strength value.
 */
public class ContrastColorMapper {

    private final boolean enabled;
    private final int highlightColor;
    private final int tintColor;
    private final float density;

    public ContrastColorMapper(Context context) {
        this.enabled = PreferenceReader.readBoolean(
                context,
                ThemeKeys.overlayEnabled,
                false
        );
        this.tintColor = AttributeHelper.resolveColor(
                context,
                ThemeKeys.overlayColor,
                Color.TRANSPARENT
        );
        this.highlightColor = AttributeHelper.resolveColor(
                context,
                ThemeKeys.highlightColor,
                Color.TRANSPARENT
        );
        // Density is the divisor in computeScale, so a zero or negative value switches blending
        // off.
        this.density = context.getResources().getDisplayMetrics().density;
    }



    public boolean isEnabled() {
        return enabled;
    }

    private boolean matchesHighlight(int color) {
        // Forcing alpha to 255 lets a translucent copy of the highlight color still match.
        return ColorUtils.setAlphaComponent(color, 255) == highlightColor;
    }

    // Grows logarithmically with strength relative to screen density, capped at 1.
    public float computeScale(float strength) {
        if (density <= 0f || strength <= 0f) return 0f;

        // Example: strength equal to density gives (4.5 × ln 2 + 2) / 100 ≈ 0.051, and doubling
        // strength only raises it to about 0.069.
        return Math.min((4.5f * (float) Math.log1p(strength / density) + 2f) / 100f, 1f);
    }

    public int blendAlpha(int color, float strength) {
        float changingScale = computeScale(strength);
        int alpha = Color.alpha(color);

        // The opaque form of the color is mixed so its alpha does not affect the blend.
        int blended = AttributeHelper.layerColor(
                ColorUtils.setAlphaComponent(color, 255),
                tintColor,
                changingScale
        );

        // The input alpha is put back, so only the RGB channels change.
        return ColorUtils.setAlphaComponent(blended, alpha);
    }

    public int applyIfMatch(int color, float strength) {
        if (!enabled) return color;
        if (!matchesHighlight(color)) return color;
        return blendAlpha(color, strength);
    }
}
