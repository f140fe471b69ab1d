/*
 * Drives in-app updates. checkForUpdate first deals with an APK left over from an earlier attempt,
 * then launches UpdateDialogTask in the given scope, at most once per process for automatic
 * checks. installApk does one of two things. It either sends the user to the system screen that
 * allows installs from this app, remembering the file in preferences and in pendingFile and
 * registering an ActivityLifecycleWatcher, or it builds a FileProvider content uri for the file
 * and starts a view intent for it. The "pending_apk" preference links the two: a later
 * checkForUpdate installs the saved file once installs are allowed.
 */
package app.guide;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lorromex.samiptv.R;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.core.content.pm.PackageInfoCompat;
import kotlinx.coroutines.BuildersKt;
import kotlin.text.MatchResult;
import androidx.lifecycle.LifecycleCoroutineScope;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlin.text.StringsKt;

public abstract class AppUpdater {
    /**
     * Only https urls whose path is 1 to 200 allowed characters long and ends in ".apk" match this
     * pattern.
     */
    public static final Regex APK_URL_PATTERN = new Regex("^https://(www\\.)?downloads\\.example/[A-Za-z0-9_./-]{1,200}\\.apk$");
    /**
     * Set on every call that gets past the pending-APK step; only automatic checks read it, so
     * manual checks always launch the task.
     */
    public static boolean updateChecked = false;
    public static File pendingFile = null;
    /**
     * At most one watcher is registered through this field; installApk unregisters the previous
     * one before registering a new one.
     */
    public static ActivityLifecycleWatcher lifecycleCallback = null;

    public static void checkForUpdate(Activity activity, LifecycleCoroutineScope scope, boolean automatic) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        SharedPreferences sharedPreferences = activity.getSharedPreferences("samiptv_update", 0);
        String pending = sharedPreferences.getString("pending_apk", null);
        if (pending != null) {
            File file = new File(pending);
            // A remembered path whose file is gone is simply forgotten.
            if (!file.exists()) {
                sharedPreferences.edit().remove("pending_apk").apply();
            } else {
                Regex apkVersionPattern = new Regex("SamIPTV-(\\d+)\\.apk");
                String name = file.getName();
                Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                MatchResult matchResult = apkVersionPattern.find(name, 0);
                // The pending version is taken from the file name; for example, "SamIPTV-142.apk"
                // gives 142. A name without that pattern, or with a number that does not parse,
                // leaves 0, which counts as not newer.
                long pendingVersion = 0L;
                if (matchResult != null) {
                    List matchGroups = matchResult.getGroupValues();
                    String versionStr = (String) matchGroups.get(1);
                    if (versionStr != null) {
                         Long parsed = StringsKt.toLongOrNull(versionStr);
                         if (parsed != null) pendingVersion = parsed.longValue();
                    } 
                }
                
                long installedVersion = getVersionCode(activity);
                // A pending APK that is not newer than the installed build is obsolete, so both
                // the file and the key are removed.
                if (pendingVersion <= installedVersion) {
                    file.delete();
                    sharedPreferences.edit().remove("pending_apk").apply();
                } else if (Build.VERSION.SDK_INT < 26 || activity.getPackageManager().canRequestPackageInstalls()) {
                    sharedPreferences.edit().remove("pending_apk").apply();
                    installApk(activity, file);
                    return;
                }
            }
        }
        
        // Automatic checks run once per process, while calls with automatic false always go on.
        if (automatic && updateChecked) {
            return;
        }
        updateChecked = true;
        
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateDialogTask(activity, automatic, scope, null));
    }

    /**
     * Returns the long version code on API 28 and above and the int versionCode field below that;
     * a failed package lookup is rethrown unchecked.
     */
    public static final long getVersionCode(Activity activity) {
        try {
            Intrinsics.checkNotNullParameter(activity, "activity");
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= 28) {
                return PackageInfoCompat.getLongVersionCode(packageInfo);
            }
            return packageInfo.versionCode;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static final String getVersionName(Activity activity) {
        try {
            Intrinsics.checkNotNullParameter(activity, "activity");
            String name = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            // A null versionName becomes an empty string, so callers never receive null.
            return name == null ? "" : name;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static final void installApk(Activity activity, File apkFile) {
        // On API 26 and above without install permission, the file is remembered and the user is
        // sent to settings, and nothing is installed in this call.
        if (Build.VERSION.SDK_INT >= 26 && !activity.getPackageManager().canRequestPackageInstalls()) {
            Toast.makeText(activity, R.string.unknown_sources_toast, Toast.LENGTH_LONG).show();
            pendingFile = apkFile;
            activity.getSharedPreferences("samiptv_update", 0).edit().putString("pending_apk", apkFile.getAbsolutePath()).apply();
            Application application = activity.getApplication();
            ActivityLifecycleWatcher activityLifecycleWatcher = lifecycleCallback;
            if (activityLifecycleWatcher != null) {
                application.unregisterActivityLifecycleCallbacks(activityLifecycleWatcher);
            }
            ActivityLifecycleWatcher newWatcher = new ActivityLifecycleWatcher(application);
            lifecycleCallback = newWatcher;
            application.registerActivityLifecycleCallbacks(newWatcher);
            
            Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
            return;
        }
        
        // Builds the content uri through FileProvider: the configured root that contains the canonical path and
        // has the longest path wins. For example, with roots /d/files and /d/files/up, the file
        // /d/files/up/a.apk picks the second root and gives the sub path "a.apk".
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile);
        
        Intent installIntent = new Intent("android.intent.action.VIEW").setDataAndType(uri, "application/vnd.android.package-archive").addFlags(268435457);
        activity.startActivity(installIntent);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
