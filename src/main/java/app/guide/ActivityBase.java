/*
 * Base of the detail screens (SeriesActivity): the IPTV screen base with its onCreateContent hook
 * and favorites().
 */
package app.guide;

public abstract class ActivityBase extends guide.BaseActivity {
}
