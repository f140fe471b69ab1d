/*
 * Remembers how far each IPTV/YouTube video was watched, in one private preferences file. A url is
 * stored under key(url), a short hash of it: the position in ms under key(url) and the duration in
 * ms under "d" + key(url). formatTime turns a position into the h:mm:ss or m:ss shown in the resume
 * dialogs.
 */
package app.guide;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public final class ProgressStore {
    private ProgressStore() {
    }

    public static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("samiptv_progress", Context.MODE_PRIVATE);
    }

    /** Short stable key of a url: String.hashCode is fixed by the Java spec, so it survives restarts. */
    public static String key(String url) {
        return Integer.toHexString(url.hashCode());
    }

    public static void save(Context ctx, String key, long pos, long dur) {
        String k = key(key);
        prefs(ctx).edit().putLong(k, pos).putLong("d" + k, dur).apply();
    }

    public static long position(Context ctx, String key) {
        return prefs(ctx).getLong(key(key), 0L);
    }

    /** Watched share 0..1 (position over duration), 0 while no duration is known. */
    public static float fraction(Context ctx, String key) {
        SharedPreferences p = prefs(ctx);
        String k = key(key);
        long dur = p.getLong("d" + k, 0L);
        if (dur <= 0) return 0f;
        return Math.max(0f, Math.min(1f, (float) p.getLong(k, 0L) / dur));
    }

    public static void clear(Context ctx, String key) {
        String k = key(key);
        prefs(ctx).edit().remove(k).remove("d" + k).apply();
    }

    /** 5025000 ms gives "1:23:45", 754000 ms gives "12:34". */
    public static String formatTime(long ms) {
        long s = Math.max(0L, ms) / 1000L;
        long h = s / 3600L;
        if (h > 0) return String.format(Locale.US, "%d:%02d:%02d", h, (s / 60L) % 60L, s % 60L);
        return String.format(Locale.US, "%d:%02d", s / 60L, s % 60L);
    }
}
