/*
 * "Resume" answer of the YouTube player's resume prompt: plays the current video from the saved
 * position (milliseconds).
 */
package app.guide;

import com.lorromex.samiptv.YouTubePlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResumeAction implements Function0<Unit> {
    public final YouTubePlayerActivity activity;
    public final long positionMs;
    public final int kind;

    public ResumeAction(YouTubePlayerActivity activity, long positionMs, int kind) {
        this.activity = activity;
        this.positionMs = positionMs;
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        activity.playAt(activity.currentIndex, positionMs / 1000.0f);
        return Unit.INSTANCE;
    }
}
