/*
 * Immutable record pairing a MediaItem with a label, a url, a position and a duration. equals
 * compares the three references through Intrinsics.areEqual and the two longs directly. hashCode chains item,
 * label and url with multiplier 31, then mixes in both longs.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class WatchEntry {
    public final long duration;
    public final MediaItem item;
    public final String label;
    public final long position;
    public final String url;

    public WatchEntry(MediaItem mediaItem, String label, String url, long position, long duration) {
        // item, label and url are checked through Intrinsics.checkNotNullParameter, while position and duration take any
        // long, including negative values.
        Intrinsics.checkNotNullParameter(mediaItem, "item");
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(url, "url");
        this.item = mediaItem;
        this.label = label;
        this.url = url;
        this.position = position;
        this.duration = duration;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WatchEntry)) {
            return false;
        }
        WatchEntry watchEntry = (WatchEntry) obj;
        if (!Intrinsics.areEqual(this.item, watchEntry.item)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.label, watchEntry.label)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, watchEntry.url)) {
            return false;
        }
        if (this.position != watchEntry.position) {
            return false;
        }
        if (this.duration == watchEntry.duration) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int hash = RecordParts.hashStep(RecordParts.hashStep(this.item.hashCode() * 31, 31, this.label), 31, this.url);
        long position = this.position;
        // Each long is folded as (int)(v ^ (v >>> 32)), which matches Long.hashCode. For example,
        // position 5 contributes 5, and position 2^32 contributes 1.
        int combined = (hash + ((int) (position ^ (position >>> 32)))) * 31;
        long duration = this.duration;
        return ((int) (duration ^ (duration >>> 32))) + combined;
    }

    @Override
    public final String toString() {
        return "Watch(item=" + this.item + ", label=" + this.label + ", url=" + this.url + ", pos=" + this.position + ", dur=" + this.duration + ")";
    }
}
