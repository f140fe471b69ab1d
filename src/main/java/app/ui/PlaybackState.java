/*
 * Immutable snapshot of playback for one MediaItem: url, label, position, a playing flag, two
 * millisecond values and a member count. equals checks all eight fields in declaration order.
 * hashCode chains them with multiplier 31, and toString prints them under the label State.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackState {
    public final long atMillis;
    public final MediaItem item;
    public final String label;
    public final int memberCount;
    public final long nowMillis;
    public final boolean playing;
    public final long position;
    public final String url;

    /**
     * Unlike the other records, nothing here is checked. A null item is accepted, but hashCode
     * then fails on item.hashCode, while equals and toString still work.
     */
    public PlaybackState(MediaItem mediaItem, String url, String label, long position, boolean playing, long atMillis, long nowMillis, int memberCount) {
        this.item = mediaItem;
        this.url = url;
        this.label = label;
        this.position = position;
        this.playing = playing;
        this.atMillis = atMillis;
        this.nowMillis = nowMillis;
        this.memberCount = memberCount;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlaybackState)) {
            return false;
        }
        PlaybackState playbackState = (PlaybackState) obj;
        if (!Intrinsics.areEqual(this.item, playbackState.item)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, playbackState.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.label, playbackState.label)) {
            return false;
        }
        if (this.position != playbackState.position) {
            return false;
        }
        if (this.playing != playbackState.playing) {
            return false;
        }
        if (this.atMillis != playbackState.atMillis) {
            return false;
        }
        if (this.nowMillis != playbackState.nowMillis) {
            return false;
        }
        if (this.memberCount == playbackState.memberCount) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int hash = RecordParts.hashStep(RecordParts.hashStep(this.item.hashCode() * 31, 31, this.url), 31, this.label);
        long position = this.position;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false. So two snapshots
        // that differ only in playing still hash differently.
        int combined = (((hash + ((int) (position ^ (position >>> 32)))) * 31) + (this.playing ? 1231 : 1237)) * 31;
        long atMillis = this.atMillis;
        long nowMillis = this.nowMillis;
        // atMillis and nowMillis are folded the same way as position. For example, atMillis 1 and
        // nowMillis 0 add 1 times 31 before memberCount is added.
        return ((((combined + ((int) (atMillis ^ (atMillis >>> 32)))) * 31) + ((int) (nowMillis ^ (nowMillis >>> 32)))) * 31) + this.memberCount;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("State(item=");
        sb.append(this.item);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(", label=");
        sb.append(this.label);
        sb.append(", pos=");
        sb.append(this.position);
        sb.append(", playing=");
        sb.append(this.playing);
        sb.append(", at=");
        sb.append(this.atMillis);
        sb.append(", now=");
        sb.append(this.nowMillis);
        sb.append(", members=");
        sb.append(this.memberCount);
        sb.append(")");
        return sb.toString();
    }
}
