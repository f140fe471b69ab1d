/*
 * Image-load callback of an event grid card: once the picture arrives it shows the image view and
 * hides the card's progress view; a failed load leaves both as they are.
 */
package app.guide;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ImageCallback implements RequestListener<Drawable> {
    public final ImageView image;
    public final View progress;

    public ImageCallback(ImageView image, View progress) {
        this.image = image;
        this.progress = progress;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        image.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        // false lets Glide put the drawable into the image view as usual.
        return false;
    }
}
