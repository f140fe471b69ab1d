/*
 * Steps a PlayerActivity back or forward one episode: kind 0 plays episodeIndex - 1 and any other
 * kind plays episodeIndex + 1, so index 2 goes to 1 or to 3.
 */
package app.ui;

import com.lorromex.samflix.PlayerActivity;

public final class PlaybackStepper implements n2.a_2 {
    public final int kind;
    public final PlayerActivity activity;

    public PlaybackStepper(PlayerActivity playerActivity, int kind) {
        this.kind = kind;
        this.activity = playerActivity;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                PlayerActivity playerActivity = this.activity;
                // No bounds check happens here; the computed index is handed to playEpisode as is.
                playerActivity.playEpisode(playerActivity.episodeIndex - 1);
                return c2.g_2.c;
            default:
                PlayerActivity playerActivity2 = this.activity;
                playerActivity2.playEpisode(playerActivity2.episodeIndex + 1);
                return c2.g_2.c;
        }
    }
}
