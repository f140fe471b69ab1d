/*
 * Base of the list screens (BrowseActivity, GuideActivity): the IPTV screen base with its
 * onCreateContent hook and prefs() store. DEFAULT_MODE is read by the click helpers only to load
 * the class.
 */
package app.guide;

public abstract class BrowseBase extends guide.BaseActivity {
    public static final int DEFAULT_MODE = 0;
}
