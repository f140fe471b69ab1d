/*
 * Base of the screens that build their own views in onCreate (ProMaxActivity): the IPTV screen
 * root ItemHost under the name those screens use. The constants are read by helpers only to load
 * the class before they touch the screen.
 */
package base;

import app.guide.ItemHost;

public abstract class BaseActivity extends ItemHost {
    public static final int STABILITY = 0;
    public static final int STATIC_INIT = 0;
}
