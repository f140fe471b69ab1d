/*
 * A single no-argument function for a channel logo. The
 * activity constructor sets type 1: invoke flags a crop change, applies the crop for a channel
 * name to the logo and frame, and notifies the activity. Any Throwable raised inside invoke
 * escapes unchecked.
 */
package app.core;

import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.media3.ui.AspectRatioFrameLayout;

import app.guide.ChannelLogos;
import app.guide.CropRect;

import com.lorromex.samiptv.PlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlayerInitializer implements Function0 {
    /**
     * Selects the branch in invoke. The constructor fixes it at 1, so the casts of owner, logo
     * and frame match what the constructor stored.
     */
    public final int type;
    public final KeyEvent.Callback owner;
    /** The logo ImageView; frame holds the AspectRatioFrameLayout around it. */
    public final Object logo;
    public final String channelName;
    public final Object frame;

    @Override
    public final Object invoke() {
        try {
            switch (this.type) {
                default:
                    {
                        PlayerActivity activity = (PlayerActivity) this.owner;
                        // The flag is set before the crop is applied, so onCropChanged runs with
                        // the flag already true.
                        activity.cropChanged = true;
                        CropRect crop = ChannelLogos.cropFor(this.channelName);
                        ChannelLogos.apply((ImageView) this.logo, (AspectRatioFrameLayout) this.frame, crop);
                        activity.onCropChanged();
                        return Unit.INSTANCE;
                    }
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this return is never reached. The throw keyword only
            // satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    public PlayerInitializer(PlayerActivity activity, ImageView logo, AspectRatioFrameLayout frame, String name) {
        type = 1;
        owner = activity;
        this.logo = logo;
        this.frame = frame;
        channelName = name;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // After erasure the cast to T is unchecked, so no ClassCastException is raised here. The
        // original Throwable propagates unchanged.
        throw (T) thrown;
    }
}
