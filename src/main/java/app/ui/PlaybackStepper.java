/*
 * Steps a PlayerActivity back or forward one episode: kind 0 plays episodeIndex - 1 and any other
 * kind plays episodeIndex + 1, so index 2 goes to 1 or to 3.
 */
package app.ui;

import com.lorromex.samflix.PlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlaybackStepper implements Function0 {
    public final int kind;
    public final PlayerActivity activity;

    public PlaybackStepper(PlayerActivity playerActivity, int kind) {
        this.kind = kind;
        this.activity = playerActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                PlayerActivity playerActivity = this.activity;
                // No bounds check happens here; the computed index is handed to playEpisode as is.
                playerActivity.playEpisode(playerActivity.episodeIndex - 1);
                return Unit.INSTANCE;
            default:
                PlayerActivity activity = this.activity;
                activity.playEpisode(activity.episodeIndex + 1);
                return Unit.INSTANCE;
        }
    }
}
