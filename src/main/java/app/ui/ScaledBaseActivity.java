/*
 * Base for activities that, on TV-like devices, swap in a context whose density makes the longer
 * screen side 1280 dp, then pass the context to super.attachBaseContext. Other devices keep the
 * context unchanged. So do TVs whose current density is already at or below the target.
 */
package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

public abstract class ScaledBaseActivity extends AppCompatActivity {
    @Override
    public final void attachBaseContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "newBase");
        // UI 모드가 TV이거나, leanback 기능이 있고 터치스크린이 없으면 TV로 본다.
        if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION
                || (context.getPackageManager().hasSystemFeature("android.software.leanback")
                && !context.getPackageManager().hasSystemFeature("android.hardware.touchscreen"))) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // 화면의 긴 변이 1280dp가 되도록 densityDpi를 낮춘다(현재 값보다 작고 80 이상일 때만).
            int longSide = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
            // Example: a 1920 x 1080 panel at 320 dpi gives 1920 * 160 / 1280 = 240. densityDpi
            // becomes 240 and screenWidthDp 1280, and both smallestScreenWidthDp and
            // screenHeightDp become 1080 * 160 / 240 = 720.
            int targetDpi = (int) ((longSide * 160.0f) / 1280.0f);
            if (targetDpi < configuration.densityDpi && targetDpi >= 80) {
                configuration.densityDpi = targetDpi;
                configuration.fontScale = 1.0f;
                int longSidePx = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
                // Width always takes the long side and height the short side, whatever the
                // orientation.
                configuration.screenWidthDp = (int) ((longSidePx * 160.0f) / targetDpi);
                int shortSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
                int shortSideDp = (int) ((shortSide * 160.0f) / targetDpi);
                configuration.smallestScreenWidthDp = shortSideDp;
                configuration.screenHeightDp = shortSideDp;
                Context scaledContext = context.createConfigurationContext(configuration);
                Intrinsics.checkNotNullExpressionValue(scaledContext, "createConfigurationContext(...)");
                context = scaledContext;
            }
        }
        super.attachBaseContext(context);
    }
}
