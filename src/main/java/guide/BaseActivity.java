/*
 * Base of the IPTV screens that fill themselves in onCreateContent: onCreate runs the platform
 * set-up, then hands the saved state to onCreateContent.
 */
package guide;

import android.os.Bundle;

public abstract class BaseActivity extends base.BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateContent(savedInstanceState);
    }

    /** Builds the screen; savedInstanceState is null on a first start. */
    public abstract void onCreateContent(Bundle savedInstanceState);
}
