/*
 * Static helpers that build GradientDrawable instances with rounded corners, together with a
 * shared list built by CollectionsKt.listOf from seven two-element int arrays.
 */
package app.ui;

import android.graphics.drawable.GradientDrawable;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class GradientUtils {
    public static final List<int[]> gradientPresets = CollectionsKt.listOf(new int[][]{new int[]{-8704009, -4115068}, new int[]{-16730917, -16743504}, new int[]{-30208, -49836}, new int[]{-5701768, -14702982}, new int[]{-20448, -41414}, new int[]{-16723201, -12957739}, new int[]{-757066, -6482099}});

    /**
     * colors are passed straight to the GradientDrawable constructor, so they run along
     * orientation in array order. radius is applied to all four corners.
     */
    public static GradientDrawable makeGradient(int[] colors, float radius, GradientDrawable.Orientation orientation) {
        Intrinsics.checkNotNullParameter(colors, "colors");
        Intrinsics.checkNotNullParameter(orientation, "orientation");
        GradientDrawable gradientDrawable = new GradientDrawable(orientation, colors);
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    /**
     * Produces a single flat colour with no gradient and the same corner radius.
     */
    public static GradientDrawable makeSolidDrawable(int color, float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }
}
