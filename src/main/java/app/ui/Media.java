/*
 * Immutable url and label pair, used as an episode entry by PlayerEventListener, with value
 * equality and a hash over both; both strings go through Intrinsics.checkNotNullParameter before being stored.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class Media {
    public final String url;
    public final String label;

    public Media(String url, String label) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(label, "label");
        this.url = url;
        this.label = label;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Media)) {
            return false;
        }
        Media media = (Media) obj;
        if (!Intrinsics.areEqual(this.url, media.url)) {
            return false;
        }
        return Intrinsics.areEqual(this.label, media.label);
    }

    @Override
    public final int hashCode() {
        // url is weighted by 31; for url "a" and label "b" the hash is 97 * 31 + 98 = 3105.
        return this.label.hashCode() + (this.url.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Media(url=" + this.url + ", label=" + this.label + ")";
    }
}
