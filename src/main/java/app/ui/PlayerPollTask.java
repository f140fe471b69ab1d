/*
 * Self-rescheduling Runnable for PlayerActivity: each run does one unit of work and then posts
 * itself again on the activity's handler, so once posted it keeps ticking until its callbacks are
 * removed from that handler. The mode is fixed at construction and picks the work and the delay.
 */
package app.ui;

import androidx.lifecycle.LifecycleOwnerKt;

import com.lorromex.samflix.PlayerActivity;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

// Mode 0 keeps the party sync going, any other mode refreshes the player every 10 seconds.
public final class PlayerPollTask implements Runnable {
    public final int mode;
    public final PlayerActivity activity;

    public PlayerPollTask(PlayerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PlayerActivity playerActivity = this.activity;
        switch (this.mode) {
            case 0:
                String partyId = playerActivity.partyId;
                // Sync starts only with a party id, no sync already in flight and a player
                // present; setting syncing first stops the next tick from starting a second
                // PartySyncCoroutine.
                if (partyId != null && !playerActivity.syncing && playerActivity.player != null) {
                    playerActivity.syncing = true;
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(playerActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PartySyncCoroutine(playerActivity, partyId, null));
                }
                // The tick is reposted even when sync was skipped: every 3 seconds when partyHost
                // is set, otherwise every 2 seconds.
                playerActivity.handler.postDelayed(this, playerActivity.partyHost != null ? 3000L : 2000L);
                return;
            default:
                playerActivity.refresh();
                playerActivity.handler.postDelayed(this, 10000L);
                return;
        }
    }
}
