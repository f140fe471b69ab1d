/*
 * Lists the installed apps that can open a video (ACTION_VIEW on video/*), i.e. the external
 * players the "external player" mode hands streams to. ActionHandler type 9 warns when none exists.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public final class ExternalPlayers {
    private ExternalPlayers() {
    }

    public static List<ResolveInfo> installed(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("video/*");
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }
}
