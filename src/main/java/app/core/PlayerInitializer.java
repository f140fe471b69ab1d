/*
 * A single no-argument function whose work depends on which constructor built it. The host
 * constructor sets type 0: invoke then readies the host's YouTube web view, registers the
 * listener, fills the page template with the video id and player options, and loads it. The
 * activity constructor sets type 1: invoke flags a crop change, applies the crop for a channel
 * name to the logo and frame, and notifies the activity. Any Throwable raised inside invoke
 * escapes unchecked.
 */
package app.core;

import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.widget.ImageView;

import androidx.media3.ui.AspectRatioFrameLayout;

import app.guide.ChannelLogos;
import app.guide.CropRect;

import com.lorromex.samiptv.PlayerActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import s2.o_2;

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

    public PlayerInitializer(YouTubePlayerHost host, X1.a_2 options, String videoId, W1.a_2 listener) {
        type = 0;
        owner = host;
        first = options;
        text = videoId;
        second = listener;
    }

    @Override
    public final Object invoke() {
        try {
            Object second = this.second;
            Object first = this.first;
            String text = this.text;
            KeyEvent.Callback owner = this.owner;
            switch (this.type) {
                case 0:
                    {
                        YouTubeWebView webView = ((YouTubePlayerHost) owner).webView;
                        // The listener is wrapped in ActionHandler type 0. When that handler gets
                        // a player, it adds this listener to the player's listener set under the
                        // player's lock.
                        ActionHandler initListener = new ActionHandler((W1.a_2) second, 0);
                        webView.initListener = initListener;
                        X1.a_2 options = (X1.a_2) first;
                        WebSettings settings = webView.getSettings();
                        settings.setJavaScriptEnabled(true);
                        settings.setMediaPlaybackRequiresUserGesture(false);
                        // -1 is WebSettings.LOAD_DEFAULT, so cached content is used according to
                        // normal HTTP rules.
                        settings.setCacheMode(-1);
                        // Page scripts reach these two objects through these global names. The
                        // names must stay in step with the template's script.
                        webView.addJavascriptInterface(webView.playerBridge, "YouTubePlayerBridge");
                        webView.addJavascriptInterface(webView.playerCallbacks, "YouTubePlayerCallbacks");
                        InputStream stream = webView.getResources().openRawResource(2131755008);
                        String html;
                        try {
                            try {
                                // The resource is read as UTF-8 lines and joined with "\n" into
                                // one string. Any failure while reading turns into a
                                // RuntimeException with a fixed message.
                                html = d2.g_2.e0(com.bumptech.glide.c_2.K(new BufferedReader(new InputStreamReader(stream,
                                        "utf-8"))), "\n", null, null, null, 62);
                            } catch (Exception e) {
                                throw new RuntimeException("Can't parse HTML file.");
                            }
                        } catch (Throwable e) {
                            // Both the failure path and the success path below hand the stream to
                            // the same call. That call gets the throwable on failure and null on
                            // success, and the original error is still rethrown.
                            try {
                                throw e;
                            } finally {
                                J2.l_2.h(stream, e);
                            }
                        }
                        J2.l_2.h(stream, null);
                        // The video id goes into the page as a JavaScript string literal. For
                        // example, abc becomes 'abc', and a null id becomes undefined. The
                        // player-vars placeholder takes options.toString().
                        String page = o_2.T(o_2.T(html, "<<injectedVideoId>>", text != null ? "'" + text + "'" : "undefined"),
                                "<<injectedPlayerVars>>", options.toString());
                        // The base URL comes from the "origin" entry in options.b. The page
                        // therefore loads as if it were served from that origin.
                        String origin = options.b.getString("origin");
                        webView.loadDataWithBaseURL(origin, page, "text/html", "utf-8", null);
                        // Installed after loading. This client turns the page's fullscreen
                        // requests into calls on the web view's fullscreenListener.
                        webView.setWebChromeClient(new FullscreenChromeClient(webView));
                        return Unit.INSTANCE;
                    }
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
