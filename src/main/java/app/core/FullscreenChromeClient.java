/*
 * A chrome client for the YouTube web view. It forwards fullscreen show and hide events to the
 * view's fullscreenListener, and it supplies a poster when the platform returns none.
 */
package app.core;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener;

public final class FullscreenChromeClient extends WebChromeClient {
    public final FullscreenListener fullscreenListener;

    public FullscreenChromeClient(FullscreenListener listener) {
        this.fullscreenListener = listener;
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        Bitmap defaultVideoPoster = super.getDefaultVideoPoster();
        if (defaultVideoPoster != null) {
            return defaultVideoPoster;
        }
        // A 1x1 RGB_565 bitmap is the fallback, so this method never returns null.
        return Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
    }

    @Override
    public final void onHideCustomView() {
        super.onHideCustomView();
        // Runs after the superclass call, so the listener leaves fullscreen only after the
        // platform has handled the hide.
        this.fullscreenListener.onExitFullscreen();
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        // The platform callback is wrapped in ActivityAction type 0. The listener can then invoke
        // it to call onCustomViewHidden when fullscreen ends.
        this.fullscreenListener.onEnterFullscreen(view, new ActivityAction(callback, 0));
    }
}
