/*
 * Base of the list screens (BrowseActivity, GuideActivity): the IPTV screen base with its
 * onCreateContent hook and prefs() store.
 */
package app.guide;

public abstract class BrowseBase extends guide.BaseActivity {
}
