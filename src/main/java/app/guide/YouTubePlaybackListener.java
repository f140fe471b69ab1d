/*
 * Reacts to events from a VideoPlayer on behalf of a YouTubePlayerActivity, writing the player,
 * playing flag, position and duration back into that activity's fields. onReady decides where
 * playback starts: it seeks straight to a saved position, asks the user in a dialog that cannot be
 * cancelled, or starts from zero. In playlist mode, onStateChange and onError both move forward
 * through videoIds. They share errorRetries, which PLAYING resets and error skips increase. When
 * an error can no longer be skipped, the video is handed to an outside app once and the activity
 * finishes.
 */
package app.guide;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.core.ActivityAction;

import com.lorromex.samiptv.R;
import com.lorromex.samiptv.YouTubePlayerActivity;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class YouTubePlaybackListener extends AbstractYouTubePlayerListener {

    public final YouTubePlayerActivity activity;
    /**
     * When true and a saved position exists, onReady seeks there directly instead of asking.
     */
    public final boolean resume;

    public YouTubePlaybackListener(YouTubePlayerActivity activity, boolean resume) {
        this.activity = activity;
        this.resume = resume;
    }

    @Override
    public final void onReady(YouTubePlayer youTubePlayer) {
        Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
        YouTubePlayerActivity youTubePlayerActivity = this.activity;
        // The player is stored first so the activity holds it before any playAt call below starts
        // playback.
        youTubePlayerActivity.player = youTubePlayer;
        // Playlist mode always yields 0, so playlists never resume or prompt; otherwise the value
        // comes from ProgressStore.position with the activity's progressKey(). It is divided by 1000 for playAt,
        // e.g. 90500 becomes 90.5f.
        long savedPosition = youTubePlayerActivity.playlistMode ? 0L : ProgressStore.position(youTubePlayerActivity, youTubePlayerActivity.progressKey());
        if (savedPosition > 0 && this.resume) {
            int index = youTubePlayerActivity.currentIndex;
            youTubePlayerActivity.playAt(index, ((float) savedPosition) / 1000.0f);
        } else if (savedPosition > 0) {
            // Dialog path: the title falls back to "" when currentIndex is outside titles, then to
            // the player_name string when blank, so the dialog always gets a non-blank title.
            ListenerHolder builder = new ListenerHolder(youTubePlayerActivity);
            String title = (String) CollectionsKt.getOrNull((List) youTubePlayerActivity.titles, youTubePlayerActivity.currentIndex);
            if (title == null) {
                title = "";
            }
            if (StringsKt.isBlank(title)) {
                title = youTubePlayerActivity.getString(R.string.player_name);
                Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
            }
            builder.setTitle(title);
            // Message and positive button both format ProgressStore.formatTime(savedPosition), so they show the same
            // value.
            String message = youTubePlayerActivity.getString(R.string.resume_msg, ProgressStore.formatTime(savedPosition));
            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
            builder.setMessage(message);
            Dialog dialog = builder.dialog;
            // Cancel and outside touch are off, so the dialog can only be left through one of its
            // two buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            String resumeLabel = youTubePlayerActivity.getString(R.string.resume_yes, ProgressStore.formatTime(savedPosition));
            Intrinsics.checkNotNullExpressionValue(resumeLabel, "getString(...)");
            ResumeAction resumeAction = new ResumeAction(youTubePlayerActivity, savedPosition, 1);
            builder.setPositiveButton(resumeLabel, ButtonStyle.GRADIENT, resumeAction);
            builder.setNegativeButton(R.string.resume_no, new ActivityAction(youTubePlayerActivity, 11));
            builder.show();
        } else {
            // No saved position, which includes every playlist start: play the current index from
            // 0.
            youTubePlayerActivity.playAt(youTubePlayerActivity.currentIndex, 0.0f);
        }
    }

    @Override
    public final void onStateChange(YouTubePlayer youTubePlayer, PlayerState state) {
        Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
        YouTubePlayerActivity youTubePlayerActivity = this.activity;
        // playing is true only for PLAYING; any other state clears it.
        youTubePlayerActivity.playing = state == PlayerState.PLAYING;
        if (youTubePlayerActivity.playing) {
            // A successful start restores the full error-skip budget that onError draws on.
            youTubePlayerActivity.errorRetries = 0;
        }
        if (state == PlayerState.ENDED) {
            // On ENDED, ProgressStore.clear gets the same progressKey() used in onReady. In playlist mode the
            // next index then plays from 0 unless the current one is last; e.g. with 3 ids, index
            // 1 moves to 2 but index 2 stops.
            ProgressStore.clear(youTubePlayerActivity, youTubePlayerActivity.progressKey());
            if (youTubePlayerActivity.playlistMode && youTubePlayerActivity.currentIndex < ((List) youTubePlayerActivity.videoIds).size() - 1) {
                youTubePlayerActivity.playAt(youTubePlayerActivity.currentIndex + 1, 0.0f);
            }
        }
    }

    @Override
    public final void onError(YouTubePlayer youTubePlayer, PlayerError error) {
        Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
        YouTubePlayerActivity youTubePlayerActivity = this.activity;
        // Skips forward only in playlist mode, with more than one id, fewer than 5 error skips and
        // a next index. E.g. index 1 of 3 with errorRetries 2 moves to index 2 with errorRetries
        // 3. Because PLAYING resets the count, only errors with no successful start between them
        // add up.
        if (youTubePlayerActivity.playlistMode && ((List) youTubePlayerActivity.videoIds).size() > 1 && youTubePlayerActivity.errorRetries < 5 && youTubePlayerActivity.currentIndex < ((List) youTubePlayerActivity.videoIds).size() - 1) {
            youTubePlayerActivity.errorRetries++;
            youTubePlayerActivity.playAt(youTubePlayerActivity.currentIndex + 1, 0.0f);
        } else {
            // externalLaunched makes the hand-off happen at most once, even when more errors
            // arrive afterwards.
            if (youTubePlayerActivity.externalLaunched) {
                return;
            }
            youTubePlayerActivity.externalLaunched = true;
            String videoId = youTubePlayerActivity.currentVideoId();
            Intrinsics.checkNotNullParameter(videoId, "videoId");
            // The web URL is used by the first and third intents; the second uses the vnd.youtube:
            // form of the same id.
            Uri watchUri = Uri.parse("https://www.youtube.com/watch?v=" + videoId);
            // Try the TV app, then the mobile app, then any viewer; show a toast if none starts.
            Iterator iterator = ArraysKt.asList(new Intent[]{new Intent(Intent.ACTION_VIEW, watchUri).setPackage("com.google.android.youtube.tv"), new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId)).setPackage("com.google.android.youtube"), new Intent(Intent.ACTION_VIEW, watchUri)}).iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    // Reached only after all three intents threw ActivityNotFoundException.
                    Toast.makeText(youTubePlayerActivity, R.string.youtube_unavailable, Toast.LENGTH_LONG).show();
                    break;
                }
                Object next = iterator.next();
                Intrinsics.checkNotNullExpressionValue(next, "next(...)");
                Intent intent = (Intent) next;
                try {
                    youTubePlayerActivity.startActivity(intent);
                    break;
                } catch (ActivityNotFoundException unused) {
                }
            }
            // finish runs whether an outside app started or only the toast was shown.
            youTubePlayerActivity.finish();
        }
    }

    @Override
    public final void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
        Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
        // The latest playback second and duration are only stored on the activity; nothing here
        // reads them.
        this.activity.currentSecond = second;
    }

    @Override
    public final void onVideoDuration(YouTubePlayer youTubePlayer, float duration) {
        Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
        this.activity.videoDuration = duration;
    }
}
