/*
 * A player listener whose type picks its behavior, while every other callback falls through to the
 * base class. Type 1 acts once when the player becomes ready: it marks the host ready, requires
 * the host's pending queue to be empty, clears it, and removes itself from the player. Type 0
 * watches state changes and pauses the video when the host may not play and background playback is
 * off.
 */
package app.core;

import java.util.Iterator;

public final class PlayerStateListener extends W1.a_2 {
    public final int type;
    public final YouTubePlayerHost host;

    public PlayerStateListener(YouTubePlayerHost host, int type) {
        super();
        this.type = type;
        this.host = host;
    }

    @Override
    public void c(V1.e youTubePlayer) {
        switch (type) {
            case 1:
                {
                    YouTubePlayerHost host = this.host;
                    host.setYouTubePlayerReady$core_release(true);
                    Iterator iterator = host.pendingCallbacks.iterator();
                    // Only an empty queue gets past this check, so the clear below runs only in
                    // that case.
                    if (iterator.hasNext()) {
                        // Any queued entry fails the cast to the callback type.
                        iterator.next().getClass();
                        throw new ClassCastException();
                    }
                    host.pendingCallbacks.clear();
                    WebYouTubePlayer webYouTubePlayer = (WebYouTubePlayer) youTubePlayer;
                    // Removal uses the same lock the adding handler uses, so this listener handles
                    // readiness at most once.
                    synchronized (webYouTubePlayer.lock) {
                        webYouTubePlayer.listeners.remove(this);
                    }
                    return;
                }
            default:
                super.c(youTubePlayer);
                return;
        }
    }

    @Override
    public void d(V1.e youTubePlayer, V1.d_2 playerState) {
        switch (type) {
            case 0:
                if (playerState == V1.d_2.PLAYING) {
                    YouTubePlayerHost host = this.host;
                    // Pauses only when both flags are false. For example, if background playback
                    // is enabled, a PLAYING state is left alone even when canPlay is false.
                    if (!host.canPlay && !host.webView.backgroundPlaybackEnabled) {
                        WebYouTubePlayer webYouTubePlayer = (WebYouTubePlayer) youTubePlayer;
                        Object[] args = new Object[0];
                        // pauseVideo is called with no arguments.
                        webYouTubePlayer.callFunction(webYouTubePlayer.webView, "pauseVideo", args);
                    }
                }
                return;
            default:
                super.d(youTubePlayer, playerState);
                return;
        }
    }
}
