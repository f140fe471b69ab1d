/*
 * Image-load callback for one ItemHolder. When an image arrives it shows the holder's image view
 * and removes its placeholder. A failed load changes neither view.
 */
package app.guide;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import kotlin.jvm.internal.Intrinsics;

public final class ImageReadyListener implements RequestListener<Drawable> {
    public final ItemHolder host;

    public ImageReadyListener(ItemHolder host) {
        this.host = host;
    }

    /**
     * Returns false and leaves both views as they are, so after a failure the holder keeps
     * whatever visibility it had.
     */
    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        Intrinsics.checkNotNullParameter(target, "target");
        return false;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(dataSource, "dataSource");
        ItemHolder holder = this.host;
        // GONE rather than INVISIBLE, so the placeholder also gives up its layout space.
        holder.image.setVisibility(View.VISIBLE);
        holder.progress.setVisibility(View.GONE);
        // false lets Glide put the drawable into the target as usual.
        return false;
    }
}
