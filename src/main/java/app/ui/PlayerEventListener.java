/*
 * Player event callback shared by two player screens, chosen by kind: kind 0 serves
 * com.lorromex.samflix.PlayerActivity and every other kind serves com.lorromex.samiptv.PlayerActivity,
 * both reached by casting the same target field. Only c, f and o do any work; every other callback
 * is an empty override. The listener reads and writes fields of the activity, such as
 * episodeIndex, playbackAttempts, currentIndex, urls and isLive, so it must only be attached to
 * the activity type that matches its kind.
 */
package app.ui;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.Toast;

import app.guide.LoadingDialog;
import app.guide.y2;
import app.guide.z2_2;

import com.lorromex.samflix.PlayerActivity;

import java.util.List;

public final class PlayerEventListener implements W.N_2 {
    /**
     * Fixed at construction; if target is the wrong activity for this value, the first callback
     * that casts it throws ClassCastException.
     */
    public final int kind;
    public final h.l_2 target;

    public PlayerEventListener(h.l_2 activity, int kind) {
        this.kind = kind;
        this.target = activity;
    }

    @Override
    public final void a(int i) {
    }

    @Override
    public final void b(W.B_2 b_2, int i) {
    }

    @Override
    public final void c(int i) {
        switch (this.kind) {
            case 0:
                // Only value 4 acts for kind 0; the entry at episodeIndex is looked up first, so
                // an index outside episodes throws.
                if (i == 4) {
                    PlayerActivity playerActivity = (PlayerActivity) this.target;
                    Media media = (Media) playerActivity.episodes.get(playerActivity.episodeIndex);
                    playback.C_2 player = playerActivity.player;
                    // A null player field is reported through o2.g_2.h and then throw null, which
                    // raises NullPointerException.
                    if (player == null) {
                        o2.g_2.h("player");
                        throw null;
                    }
                    long position = player.o0();
                    playback.C_2 currentPlayer = playerActivity.player;
                    if (currentPlayer == null) {
                        o2.g_2.h("player");
                        throw null;
                    }
                    // b_2.I gets the activity, the episode url and o0() twice, once read into
                    // position and once read again from the same player field.
                    android.support.v4.media.session.b_2.I(playerActivity, media.url, position, currentPlayer.o0());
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
                com.lorromex.samiptv.PlayerActivity playerActivity2 = (com.lorromex.samiptv.PlayerActivity) this.target;
                if (i == 3) {
                    // Value 3 resets the retry counter that o() increases, so a later error starts
                    // counting from zero again.
                    playerActivity2.playbackAttempts = 0;
                }
                // Live content never auto-advances; for other content, value 4 passes the current
                // url, when c0 returns one, to d_2.p and then moves on.
                if (i == 4 && !playerActivity2.isLive) {
                    String url = (String) d2.g_2.c0(playerActivity2.currentIndex, (List) playerActivity2.urls);
                    if (url != null) {
                        com.bumptech.glide.d_2.p(playerActivity2, url);
                    }
                    // The next channel starts only when currentIndex is not the last; with 3 urls,
                    // index 1 plays 2 and index 2 does nothing more.
                    if (playerActivity2.currentIndex < ((List) playerActivity2.urls).size() - 1) {
                        playerActivity2.playChannel(playerActivity2.currentIndex + 1, 0L, true);
                    }
                }
                break;
        }
    }

    @Override
    public final void d(boolean z) {
    }

    @Override
    public final void e(int i) {
    }

    @Override
    public final void f(W.f0_2 videoSize) {
        switch (this.kind) {
            case 0:
                break;
            default:
                o2.g_2.e(videoSize, "videoSize");
                com.lorromex.samiptv.PlayerActivity playerActivity = (com.lorromex.samiptv.PlayerActivity) this.target;
                // Work on the new video size is posted to the handler of the activity instead of
                // being done inside the callback; kind 0 ignores it.
                playerActivity.handler.post(new V1.h_2(playerActivity, 4, videoSize));
                break;
        }
    }

    @Override
    public final void g(W.E_2 e2) {
    }

    @Override
    public final void h(W.V_2 v_2, int i) {
    }

    @Override
    public final void i(W.M_2 m_2) {
    }

    @Override
    public final void j(W.K_2 k_2) {
    }

    @Override
    public final void k(W.L_2 l_2) {
    }

    @Override
    public final void l(Y.c_2 cues) {
    }

    @Override
    public final void n(boolean z) {
    }

    @Override
    public final void o(W.J_2 error) {
        switch (this.kind) {
            case 0:
                o2.g_2.e(error, "error");
                // Kind 0 only shows a long toast and makes no retry.
                Toast.makeText((PlayerActivity) this.target, "الفيديو ما خدمش. عاود بعد شوية.", 1).show();
                break;
            default:
                o2.g_2.e(error, "error");
                com.lorromex.samiptv.PlayerActivity playerActivity = (com.lorromex.samiptv.PlayerActivity) this.target;
                playback.C_2 player = playerActivity.player;
                // Without a player the error is dropped.
                if (player != null) {
                    int errorCode = error.h;
                    // Code 1002 restarts through g0, f and y0(true) directly, without counting an
                    // attempt or reaching the dialog.
                    if (errorCode == 1002) {
                        player.g0();
                        player.f();
                        player.y0(true);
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
                                if (errorCode == 2001) {
                                    // Treated as lost unless the active network reports internet access
                                    networkLost = true;
                                    try {
                                        ConnectivityManager connectivityManager = (ConnectivityManager) F.b_2.m(playerActivity);
                                        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                                        if (networkCapabilities != null && networkCapabilities.hasCapability(12)) {
                                            networkLost = false;
                                        }
                                    } catch (Exception e) {
                                        // A failing lookup counts as not lost, so the network-loss
                                        // message is not shown.
                                        networkLost = false;
                                    }
                                }
                                LoadingDialog loadingDialog = new LoadingDialog(playerActivity);
                                loadingDialog.title(2131820802);
                                // The network-loss text takes priority; otherwise live and
                                // non-live content get different texts.
                                String string = playerActivity.getString(networkLost ? 2131820801 : playerActivity.isLive ? 2131820800 : 2131820803);
                                o2.g_2.d(string, "getString(...)");
                                loadingDialog.message(string);
                                LoadingDialog.positiveButton(loadingDialog, 2131820798, new z2_2(playerActivity, 3), 2);
                                loadingDialog.negativeButton(2131820612, null);
                                loadingDialog.showDialog();
                            }
                        } else {
                            int nextAttempt = attempts + 1;
                            playerActivity.playbackAttempts = nextAttempt;
                            // Only the first retry of a run shows the short toast.
                            if (nextAttempt == 1) {
                                Toast.makeText(playerActivity, 2131820804, 0).show();
                            }
                            // The retry delay grows linearly with the count: 1500 ms, then 3000,
                            // then 4500, up to 9000 ms on the sixth live retry.
                            playerActivity.handler.postDelayed(new y2(playerActivity, 7), playerActivity.playbackAttempts * 1500L);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public final void p(int i, int i2) {
    }

    @Override
    public final void q(int i) {
    }

    @Override
    public final void r(W.J_2 j_2) {
    }

    @Override
    public final void s(boolean z) {
    }

    @Override
    public final void t() {
    }

    @Override
    public final void u(W.c0_2 c0_2Var) {
    }

    @Override
    public final void w(boolean z) {
    }

    @Override
    public final void x(W.G_2 g_2) {
    }

    @Override
    public final void y(List list) {
    }

    @Override
    public final void z(W.a0_2 a0_2Var) {
    }

    @Override
    public final void A(int i, W.O_2 oldPosition, W.O_2 newPosition) {
    }

    @Override
    public final void B(int i, boolean z) {
    }

    @Override
    public final void C(int i, boolean z) {
    }

    @Override
    public final void H(boolean z) {
    }
}
