/*
 * Image-load callback for one ItemHolder. When an image arrives it shows the holder's image view
 * and removes its placeholder. A failed load changes neither view.
 */
package app.guide;

import android.graphics.drawable.Drawable;

import imageload.LoadListener;
import imagetarget.ImageTarget;
import runtime.KotlinIntrinsics;
import util.Utils;

public final class ImageReadyListener implements LoadListener {
    public final ItemHolder host;

    public ImageReadyListener(ItemHolder host) {
        this.host = host;
    }

    /**
     * Returns false and leaves both views as they are, so after a failure the holder keeps
     * whatever visibility it had.
     */
    @Override
    public final boolean onLoadFailed(ImageTarget target) {
        KotlinIntrinsics.checkNotNullParameter(target, "target");
        return false;
    }

    @Override
    public final void onResourceReady(Object obj, int dataSource, Object model) {
        Drawable drawable = (Drawable) obj;
        KotlinIntrinsics.checkNotNullParameter(model, "model");
        Utils.checkEnumParameter(dataSource, "dataSource");
        ItemHolder holder = this.host;
        // 0 is View.VISIBLE and 8 is View.GONE, so the placeholder also gives up its layout space.
        holder.imageView.setVisibility(0);
        holder.placeholderView.setVisibility(8);
    }
}
