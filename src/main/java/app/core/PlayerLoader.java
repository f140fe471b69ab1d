/*
 * Resumes a YouTube host. If the host is not ready, it reruns the host's initializer. Otherwise it
 * replays the saved video request into the player, one time.
 */
package app.core;

public final class PlayerLoader {
    public final YouTubePlayerHost host;

    public PlayerLoader(YouTubePlayerHost host) {
        this.host = host;
    }

    public final void resume() {
        YouTubePlayerHost host = this.host;
        if (!host.ready) {
            host.initializer.invoke();
            return;
        }
        V1.e youTubePlayer = host.getWebViewYouTubePlayer$core_release().getYoutubePlayer$core_release();
        Y1.e videoRequest = host.playbackResumer;
        String str = videoRequest.d;
        // Without a video id nothing happens, and the request's player type is left as it was.
        if (str == null) {
            return;
        }
        boolean z = videoRequest.b;
        V1.c_2 playerType = V1.c_2.HTML_5_PLAYER;
        // For an HTML5 request, b and a decide the call. b true and a true loads the video, b true
        // and a false cues it, and b false always cues it. In each case the start position is e.
        if (z && videoRequest.c == playerType) {
            if (videoRequest.a) {
                WebYouTubePlayer webYouTubePlayer = (WebYouTubePlayer) youTubePlayer;
                webYouTubePlayer.callFunction(webYouTubePlayer.webView, "loadVideo", new Object[]{str, Float.valueOf(videoRequest.e)});
            } else {
                WebYouTubePlayer webYouTubePlayer2 = (WebYouTubePlayer) youTubePlayer;
                webYouTubePlayer2.callFunction(webYouTubePlayer2.webView, "cueVideo", new Object[]{str, Float.valueOf(videoRequest.e)});
            }
        } else if (!z && videoRequest.c == playerType) {
            WebYouTubePlayer webYouTubePlayer3 = (WebYouTubePlayer) youTubePlayer;
            webYouTubePlayer3.callFunction(webYouTubePlayer3.webView, "cueVideo", new Object[]{str, Float.valueOf(videoRequest.e)});
        }
        // Cleared even when no branch ran. A second resume with the same request therefore issues
        // no call, because c no longer equals HTML_5_PLAYER.
        videoRequest.c = null;
    }
}
