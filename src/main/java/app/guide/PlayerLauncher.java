/*
 * The player launcher (DialogHelper.openPlayer) for callers that pass the titles before the
 * urls. The mask is Kotlin's default-argument mask over (context, titles, urls, index, live,
 * audio, images, cat, resume, kind, auto, epg, kids, scoreLogo).
 */
package app.guide;

import android.content.Context;

import java.util.List;

public final class PlayerLauncher {
    private PlayerLauncher() {
    }

    @SuppressWarnings("unchecked")
    public static void launch(Context context, List titles, List urls, int index, boolean live, boolean audio, List images,
                              String cat, boolean resume, String kind, boolean auto, List epg, boolean kids, String scoreLogo, int mask) {
        // openPlayer takes urls first: bits 1 and 2 change places.
        int swapped = (mask & ~6) | ((mask & 2) << 1) | ((mask & 4) >> 1);
        DialogHelper.openPlayer(context, urls, titles, index, live, audio, images, cat, resume, kind, auto, epg, kids, scoreLogo, swapped);
    }
}
