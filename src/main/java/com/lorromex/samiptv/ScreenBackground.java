/*
 * Paints a screen's background: the given drawable becomes the background of the root view of the
 * layout set by setContentView, dimmed by a black layer whose alpha is the given level (0 keeps the
 * picture as is, 255 turns it black). Callers run it right after setContentView.
 */
package com.lorromex.samiptv;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

public final class ScreenBackground {

    private ScreenBackground() {
    }

    public static void apply(Activity activity, int backgroundRes, int level) {
        Drawable picture = ContextCompat.getDrawable(activity, backgroundRes);
        Drawable dim = new ColorDrawable(Color.argb(level, 0, 0, 0));
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.getChildAt(0).setBackground(new LayerDrawable(new Drawable[]{picture, dim}));
    }
}
