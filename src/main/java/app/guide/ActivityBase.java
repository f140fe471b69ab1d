/*
 * Base of the detail screens (SeriesActivity): the IPTV screen base with its onCreateContent hook
 * and favorites(). SHARED_STATE is read by the episode callback only to load the class.
 */
package app.guide;

import kotlin.jvm.internal.Ref;

public abstract class ActivityBase extends guide.BaseActivity {
    public static final Ref.ObjectRef SHARED_STATE = new Ref.ObjectRef();
}
