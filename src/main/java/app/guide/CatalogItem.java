/*
 * Immutable record of one catalog entry, with equals over all seven fields and a matching
 * hashCode. toString labels the record Item.
 */
package app.guide;

import kotlin.jvm.internal.Intrinsics;

public final class CatalogItem implements ResultItem {
    public final String key;
    public final String title;
    public final String image;
    public final String section;
    public final String youtubeId;
    public final boolean audio;
    public final long time;

    public CatalogItem(String key, String title, String image, String section, String youtubeId, boolean audio, long time) {
        this.key = key;
        this.title = title;
        this.image = image;
        this.section = section;
        this.youtubeId = youtubeId;
        this.audio = audio;
        this.time = time;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CatalogItem)) {
            return false;
        }
        CatalogItem that = (CatalogItem) other;
        if (!Intrinsics.areEqual(this.key, that.key)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, that.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.image, that.image)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.section, that.section)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.youtubeId, that.youtubeId)) {
            return false;
        }
        // The boolean and long fields are compared last, after the five string checks.
        return this.audio == that.audio && this.time == that.time;
    }

    @Override
    public final int hashCode() {
        // hashCode requires key, image and youtubeId to be non-null; only title and section may be
        // null, and each adds 0 when it is.
        int result = (((((((this.key.hashCode() * 31) + (this.title == null ? 0 : this.title.hashCode())) * 31) + this.image.hashCode()) * 31) + (this.section == null ? 0 : this.section.hashCode())) * 31) + this.youtubeId.hashCode();
        result = (result * 31) + (this.audio ? 1231 : 1237);
        // The long time is folded by XORing its high half into its low half, so time 1 adds 1, and
        // 2^32 + 1 adds 1 XOR 1, which is 0.
        return (result * 31) + ((int) (this.time ^ (this.time >>> 32)));
    }

    @Override
    public final String toString() {
        return "Item(key=" + this.key + ", title=" + this.title + ", image=" + this.image + ", section=" + this.section + ", youtubeId=" + this.youtubeId + ", audio=" + this.audio + ", time=" + this.time + ")";
    }
}
