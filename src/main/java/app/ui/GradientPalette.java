/*
 * The card gradients under the name the adapters and dialogs use: the presets and drawable helpers
 * of GradientUtils.
 */
package app.ui;

import android.graphics.drawable.GradientDrawable;

import java.util.List;

public final class GradientPalette {
    public static final List<int[]> gradientPresets = GradientUtils.gradientPresets;

    private GradientPalette() {
    }

    public static GradientDrawable makeGradient(int[] colors, float radius, GradientDrawable.Orientation orientation) {
        return GradientUtils.makeGradient(colors, radius, orientation);
    }

    public static GradientDrawable makeSolidDrawable(int color, float radius) {
        return GradientUtils.makeSolidDrawable(color, radius);
    }
}
