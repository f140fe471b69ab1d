/*
 * Player event callback shared by two player screens, chosen by kind: kind 0 serves
 * com.lorromex.samflix.PlayerActivity and every other kind serves com.lorromex.samiptv.PlayerActivity,
 * both reached by casting the same target field. Only onPlaybackStateChanged, onVideoSizeChanged and onPlayerError do any work; every other callback
 * keeps the empty default. The listener reads and writes fields of the activity, such as
 * episodeIndex, playbackAttempts, currentIndex, urls and isLive, so it must only be attached to
 * the activity type that matches its kind.
 */
package app.ui;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;

import app.guide.LoadingDialog;
import app.guide.ProgressStore;

import com.lorromex.samflix.PlayerActivity;
import com.lorromex.samiptv.R;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerEventListener implements Player.Listener {
    /**
     * Fixed at construction; if target is the wrong activity for this value, the first callback
     * that casts it throws ClassCastException.
     */
    public final int kind;
    public final AppCompatActivity target;

    public PlayerEventListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.target = activity;
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        switch (this.kind) {
            case 0:
                // Only value 4 acts for kind 0; the entry at episodeIndex is looked up first, so
                // an index outside episodes throws.
                if (playbackState == Player.STATE_ENDED) {
                    PlayerActivity playerActivity = (PlayerActivity) this.target;
                    Media media = (Media) playerActivity.episodes.get(playerActivity.episodeIndex);
                    ExoPlayer player = playerActivity.player;
                    // A null player field is reported through Intrinsics.throwUninitializedPropertyAccessException and then throw null, which
                    // raises NullPointerException.
                    if (player == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("player");
                        throw null;
                    }
                    long position = player.getCurrentPosition();
                    // WatchMemory.saveProgress gets the activity, the episode url and getCurrentPosition() twice, once read into
                    // position and once read again from the same player.
                    WatchMemory.saveProgress(playerActivity, media.url, position, player.getCurrentPosition());
                    // Advances while a next episode exists and otherwise closes the screen; with 5
                    // episodes, index 3 plays 4 and index 4 finishes.
                    if (playerActivity.episodeIndex + 1 < playerActivity.episodes.size()) {
                        playerActivity.playEpisode(playerActivity.episodeIndex + 1);
                    } else {
                        playerActivity.finish();
                    }
                    break;
                }
                break;
            default:
                com.lorromex.samiptv.PlayerActivity iptvActivity = (com.lorromex.samiptv.PlayerActivity) this.target;
                if (playbackState == Player.STATE_READY) {
                    // Value 3 resets the retry counter that onPlayerError() increases, so a later error starts
                    // counting from zero again.
                    iptvActivity.playbackAttempts = 0;
                }
                // Live content never auto-advances; for other content, value 4 passes the current
                // url, when getOrNull returns one, to ProgressStore.clear and then moves on.
                if (playbackState == Player.STATE_ENDED && !iptvActivity.isLive) {
                    String url = (String) CollectionsKt.getOrNull((List) iptvActivity.urls, iptvActivity.currentIndex);
                    if (url != null) {
                        ProgressStore.clear(iptvActivity, url);
                    }
                    // The next channel starts only when currentIndex is not the last; with 3 urls,
                    // index 1 plays 2 and index 2 does nothing more.
                    if (iptvActivity.currentIndex < ((List) iptvActivity.urls).size() - 1) {
                        iptvActivity.playChannel(iptvActivity.currentIndex + 1, 0L, true);
                    }
                }
                break;
        }
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        switch (this.kind) {
            case 0:
                break;
            default:
                Intrinsics.checkNotNullParameter(videoSize, "videoSize");
                com.lorromex.samiptv.PlayerActivity playerActivity = (com.lorromex.samiptv.PlayerActivity) this.target;
                // Work on the new video size is posted to the handler of the activity instead of
                // being done inside the callback; kind 0 ignores it.
                playerActivity.handler.post(() -> playerActivity.applyAspectRatio(videoSize));
                break;
        }
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(error, "error");
                // Kind 0 only shows a long toast and makes no retry.
                Toast.makeText((PlayerActivity) this.target, "الفيديو ما خدمش. عاود بعد شوية.", Toast.LENGTH_LONG).show();
                break;
            default:
                Intrinsics.checkNotNullParameter(error, "error");
                com.lorromex.samiptv.PlayerActivity playerActivity = (com.lorromex.samiptv.PlayerActivity) this.target;
                ExoPlayer player = playerActivity.player;
                // Without a player the error is dropped.
                if (player != null) {
                    int errorCode = error.errorCode;
                    // Code 1002 restarts through seekToDefaultPosition, prepare and setPlayWhenReady(true) directly, without counting an
                    // attempt or reaching the dialog.
                    if (errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                        player.seekToDefaultPosition();
                        player.prepare();
                        player.setPlayWhenReady(true);
                    } else {
                        // Number of retries allowed before giving up: 6 for live content, 3
                        // otherwise.
                        int maxAttempts = playerActivity.isLive ? 6 : 3;
                        int attempts = playerActivity.playbackAttempts;
                        // Once the retries are used up, each further error shows the dialog
                        // instead of retrying, unless the activity is finishing.
                        if (attempts >= maxAttempts) {
                            if (!playerActivity.isFinishing()) {
                                boolean networkLost = false;
                                if (errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED) {
                                    // Treated as lost unless the active network reports internet access
                                    networkLost = true;
                                    try {
                                        ConnectivityManager connectivityManager = ContextCompat.getSystemService(playerActivity, ConnectivityManager.class);
                                        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                                        if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                                            networkLost = false;
                                        }
                                    } catch (Exception e) {
                                        // A failing lookup counts as not lost, so the network-loss
                                        // message is not shown.
                                        networkLost = false;
                                    }
                                }
                                LoadingDialog loadingDialog = new LoadingDialog(playerActivity);
                                loadingDialog.title(R.string.player_error_title);
                                // The network-loss text takes priority; otherwise live and
                                // non-live content get different texts.
                                String message = playerActivity.getString(networkLost ? R.string.player_error_network : playerActivity.isLive ? R.string.player_error_live : R.string.player_error_vod);
                                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                                loadingDialog.message(message);
                                LoadingDialog.positiveButton(loadingDialog, R.string.player_error_again, (Function0<Unit>) () -> {
                                    // Retry: the attempt count starts again and the current channel is replayed.
                                    playerActivity.playbackAttempts = 0;
                                    playerActivity.playChannel(playerActivity.currentIndex, player.getCurrentPosition(), false);
                                    return Unit.INSTANCE;
                                }, 2);
                                loadingDialog.negativeButton(R.string.dialog_cancel, null);
                                loadingDialog.showDialog();
                            }
                        } else {
                            int nextAttempt = attempts + 1;
                            playerActivity.playbackAttempts = nextAttempt;
                            // Only the first retry of a run shows the short toast.
                            if (nextAttempt == 1) {
                                Toast.makeText(playerActivity, R.string.player_reconnecting, Toast.LENGTH_SHORT).show();
                            }
                            // The retry delay grows linearly with the count: 1500 ms, then 3000,
                            // then 4500, up to 9000 ms on the sixth live retry.
                            playerActivity.handler.postDelayed(() -> playerActivity.playChannel(playerActivity.currentIndex, player.getCurrentPosition(), false), playerActivity.playbackAttempts * 1500L);
                        }
                    }
                }
                break;
        }
    }
}
