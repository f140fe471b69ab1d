/*
 * A single no-argument function whose type picks an action on the captured target. The actions
 * close a fullscreen web view, report landscape orientation, build dialogs, reset the profile
 * selection, report a null result, open preferences, or restart a YouTube video.
 * FullscreenChromeClient relies on type 0 to close a fullscreen custom view. The other types each
 * cast target to the one activity or object they use.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.InputType;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.guide.ActionItemCallback;
import app.guide.AddItemDialog;
import app.guide.DialogConfirmListener;
import app.guide.DialogHelper;
import app.guide.ItemHost;
import app.guide.ProfileItem;
import app.guide.ProfileRepository;
import app.guide.ProgressStore;

import com.lorromex.samflix.DetailActivity;
import com.lorromex.samiptv.EmissionsActivity;
import com.lorromex.samiptv.OnlineBrowseActivity;
import com.lorromex.samiptv.PodcastActivity;
import com.lorromex.samiptv.ProfileSettingsActivity;
import com.lorromex.samiptv.QuranActivity;
import com.lorromex.samiptv.R;
import com.lorromex.samiptv.YouTubePlayerActivity;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class ActivityAction implements Function0 {
    public final int type;
    public final Object target;

    public ActivityAction(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                ((WebChromeClient.CustomViewCallback) this.target).onCustomViewHidden();
                return Unit.INSTANCE;
            case 1:
                // True only in landscape.
                return Boolean.valueOf(((DetailActivity) this.target).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            case 3:
                final EmissionsActivity emissionsActivity = (EmissionsActivity) this.target;
                final EditText editText = new EditText(emissionsActivity);
                // TYPE_CLASS_TEXT combined with TYPE_TEXT_VARIATION_URI gives a
                // keyboard suited to typing a channel URL.
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                editText.setHint("youtube.com/@nomdelachaine");
                editText.setTextColor(ContextCompat.getColor(emissionsActivity, R.color.navGoldStrong));
                editText.setHintTextColor(ContextCompat.getColor(emissionsActivity, R.color.outline));
                // 24 dp converted to pixels. At density 2.0 that is 48 px of side padding and 24
                // px of top padding.
                int dp = (int) (24 * emissionsActivity.getResources().getDisplayMetrics().density);
                FrameLayout frameLayout = new FrameLayout(emissionsActivity);
                frameLayout.setPadding(dp, dp / 2, dp, 0);
                frameLayout.addView(editText);
                final AlertDialog.Builder builder = new AlertDialog.Builder(emissionsActivity);
                builder.setTitle(R.string.follow_channel_title);
                builder.setMessage(R.string.follow_channel_message);
                // OK passes the EditText and the activity to DialogConfirmListener, which reads
                // the entered text. Cancel has no listener.
                builder.setView(frameLayout).setPositiveButton(android.R.string.ok, new DialogConfirmListener(editText, emissionsActivity)).setNegativeButton(android.R.string.cancel, null).create().show();
                return Unit.INSTANCE;
            case 4:
                return new AddItemDialog((OnlineBrowseActivity) this.target);
            case 5:
                return new AddItemDialog((PodcastActivity) this.target);
            case 6:
                ProfileSettingsActivity profileSettingsActivity = (ProfileSettingsActivity) this.target;
                // The selected id is set before edit mode is turned off and the views are
                // refreshed, so the refresh already shows that profile.
                profileSettingsActivity.selectedProfileId = ((ProfileItem) CollectionsKt.last(ProfileRepository.getProfiles(profileSettingsActivity))).id;
                profileSettingsActivity.setEditMode(false);
                profileSettingsActivity.refreshViews();
                return Unit.INSTANCE;
            case 7:
                final ActionItemCallback actionItemCallback = (ActionItemCallback) this.target;
                // The callback receives null as its result.
                actionItemCallback.onResult(null);
                return Unit.INSTANCE;
            case 8:
                DialogHelper.show((Activity) this.target);
                return Unit.INSTANCE;
            case 9:
                // The "samiptv" preferences file is private to the
                // app.
                return ((QuranActivity) this.target).getSharedPreferences("samiptv", Context.MODE_PRIVATE);
            case 10:
                return new AddItemDialog((ItemHost) this.target);
            case 11:
            default:
                YouTubePlayerActivity youTubePlayerActivity = (YouTubePlayerActivity) this.target;
                ProgressStore.clear(youTubePlayerActivity, youTubePlayerActivity.progressKey());
                // The video restarts from 0 seconds once ProgressStore.clear on the progress key
                // has run.
                youTubePlayerActivity.playVideo(youTubePlayerActivity.videoId, 0.0f);
                return Unit.INSTANCE;
        }
    }
}
