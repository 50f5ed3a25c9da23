/*
 * Extends n0_2 with an optional tint built from theme colors for the four combinations of enabled
 * and checked states. The constructor reads the styled attributes once: it applies a tint from P2
 * when that attribute is present and stores the Q2 flag. onAttachedToWindow then applies the
 * theme-color list when the flag is set and c_2.b returns null for this view.
 * setUseMaterialThemeColors switches between that cached list and null.
 */
package ui.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.n0_2;
import androidx.core.widget.c_2;

import o5.b_2;
import o5.j_2;
import o5.k_2;

public class ThemedButton extends n0_2 {
        private static final int DEFAULT_STYLE_RES = j_2.n;

        /**
         * The row order sets the color index used below: 0 is enabled and checked, 1 enabled and
         * unchecked, 2 disabled and checked, 3 disabled and unchecked; a negated attribute
         * requires that state to be absent.
         */
        private static final int[][] ENABLED_CHECKED_STATES = new int[][] {
                new int[] {android.R.attr.state_enabled, android.R.attr.state_checked}, // 0
                new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked}, // 1
                new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked}, // 2
                new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked} // 3
        };

        /**
         * Built on the first request and then reused for the life of the view.
         */
        private ColorStateList materialThemeTintList;
        private boolean useMaterialThemeColors;

        public ThemedButton(Context context, AttributeSet attrs) {
                this(context, attrs, b_2.v);
        }

        public ThemedButton(Context context, AttributeSet attrs, int defStyle) {
                // Later reads use getContext(), so they see the context returned by g6.a_2.c
                // rather than the constructor argument.
                super(g6.a_2.c(context, attrs, defStyle, DEFAULT_STYLE_RES), attrs, defStyle);
                Context context4 = getContext();

                TypedArray materialThemeArray =
                        com.google.android.material.internal.j_2.h(
                                context4,
                                attrs,
                                k_2.O2,
                                defStyle,
                                DEFAULT_STYLE_RES);

                if (materialThemeArray.hasValue(k_2.P2)) {
                        c_2.c(
                                this,
                                b6.c_2.a(
                                        context4, materialThemeArray, k_2.P2));
                }

                useMaterialThemeColors = materialThemeArray.getBoolean(k_2.Q2, false);

                // The array must not be read after recycle, so both values are taken above.
                materialThemeArray.recycle();
        }

        private ColorStateList getMaterialThemeColorsTintList() {
                if (materialThemeTintList == null) {
                        int colorPrimary = u5.a_2.c(this, b_2.f);
                        int colorOnSurface = u5.a_2.c(this, b_2.h);
                        int colorControlActivated = u5.a_2.c(this, b_2.k);
                        int[] colors = new int[ENABLED_CHECKED_STATES.length];
                        // Each entry passes colorControlActivated, a second theme color and a
                        // factor to u5.a_2.f; entries 2 and 3 get identical inputs, so a disabled
                        // button looks the same whether checked or not.
                        colors[0] = u5.a_2.f(colorControlActivated, colorPrimary, 1f);
                        colors[1] =
                                u5.a_2.f(colorControlActivated, colorOnSurface, 0.54f);
                        colors[2] =
                                u5.a_2.f(colorControlActivated, colorOnSurface, 0.38f);
                        colors[3] =
                                u5.a_2.f(colorControlActivated, colorOnSurface, 0.38f);
                        this.materialThemeTintList = new ColorStateList(ENABLED_CHECKED_STATES, colors);
                }
                return materialThemeTintList;
        }

        @Override
        protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                // The flag read from the attributes takes effect here only when c_2.b(this)
                // returns null.
                if (useMaterialThemeColors && c_2.b(this) == null) {
                        setUseMaterialThemeColors(true);
                }
        }

        public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
                this.useMaterialThemeColors = useMaterialThemeColors;
                if (useMaterialThemeColors) {
                        c_2.c(this, getMaterialThemeColorsTintList());
                } else {
                        c_2.c(this, null);
                }
        }
}
