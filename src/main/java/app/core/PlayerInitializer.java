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
     * Selects the branch in invoke. The two constructors fix it at 0 or 1, so the casts of owner,
     * first and second in each branch match what that constructor stored.
     */
    public final int type;
    public final KeyEvent.Callback owner;
    /**
     * Holds the player options for type 0 and the logo ImageView for type 1. The field second
     * holds the listener or the AspectRatioFrameLayout in the same way.
     */
    public final Object first;
    public final String text;
    public final Object second;

    @Override
    public final Object invoke() {
        try {
            Object second = this.second;
            Object first = this.first;
            String text = this.text;
            KeyEvent.Callback owner = this.owner;
            switch (this.type) {
                default:
                    {
                        PlayerActivity activity = (PlayerActivity) owner;
                        // The flag is set before the crop is applied, so onCropChanged runs with
                        // the flag already true.
                        activity.cropChanged = true;
                        CropRect defaultCrop = ChannelLogos.DEFAULT_CROP;
                        CropRect crop = ChannelLogos.cropFor(text);
                        ChannelLogos.apply((ImageView) first, (AspectRatioFrameLayout) second, crop);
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
        first = logo;
        second = frame;
        text = name;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // After erasure the cast to T is unchecked, so no ClassCastException is raised here. The
        // original Throwable propagates unchanged.
        throw (T) thrown;
    }
}
