/*
 * Handles the two buttons of the referral screen. Kind 0 shares a text built around the sponsor's
 * shortName, and other kinds copy that shortName to the clipboard. Sharing first tries one fixed
 * messaging app, then a system chooser, then falls back to a clipboard copy. A click therefore
 * always ends in some result, even when no app can take the text.
 */
package app.guide;

import android.content.Intent;
import android.view.View;

import com.lorromex.samiptv.ParrainageActivity;
import com.lorromex.samiptv.R;

import kotlin.jvm.internal.Intrinsics;

public final class ShareClickListener implements View.OnClickListener {
    public final int kind;
    public final ParrainageActivity activity;
    public final SponsorInfo sponsor;

    public ShareClickListener(ParrainageActivity activity, SponsorInfo sponsor, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.sponsor = sponsor;
    }

    /** The form ParrainageLoader builds: copy true is the copy button (kind 1), false sharing (kind 0). */
    public ShareClickListener(ParrainageActivity activity, SponsorInfo sponsor, boolean copy) {
        this(activity, sponsor, copy ? 1 : 0);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ParrainageActivity parrainageActivity = this.activity;
        SponsorInfo sponsorInfo = this.sponsor;
        switch (this.kind) {
            case 0:
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
                String code = sponsorInfo.shortName;
                // The shared message comes from a string resource that takes shortName as its
                // argument.
                String message = parrainageActivity.getString(R.string.parrainage_share_text, code);
                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                Intrinsics.checkNotNullExpressionValue(share.putExtra(Intent.EXTRA_TEXT, message), "putExtra(...)");
                // This is a copy of the plain intent restricted to one package; the unrestricted
                // original is kept for the chooser fallback.
                Intent intent = new Intent(share).setPackage("com.whatsapp");
                Intrinsics.checkNotNullExpressionValue(intent, "setPackage(...)");
                try {
                    parrainageActivity.startActivity(intent);
                    return;
                } catch (Exception e) {
                    try {
                        parrainageActivity.startActivity(Intent.createChooser(share, parrainageActivity.getString(R.string.parrainage_share_chooser)));
                        return;
                    } catch (Exception chooserError) {
                        // Only the code is copied, not the full message.
                        parrainageActivity.copyToClipboard(code);
                        return;
                    }
                }
            default:
                String copyCode = sponsorInfo.shortName;
                parrainageActivity.copyToClipboard(copyCode);
                return;
        }
    }
}
