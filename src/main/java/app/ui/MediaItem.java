/*
 * Immutable value for one media entry made of type, id, title, image and url. equals compares all
 * five in declaration order through Intrinsics.areEqual. hashCode starts from type's hash times 31, folds in
 * id, title and image through RecordParts.hashStep with 31, and adds url's hash last. toString prints the
 * fields under the label Item.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class MediaItem {
    public final String id;
    public final String image;
    public final String title;
    public final String type;
    public final String url;
    /** The title and image under the names the search results' handler (app.core.ActionHandler 2) reads. */
    public final String name;
    public final String poster;

    /**
     * id, title, image and url go through Intrinsics.checkNotNullParameter with their names, but type does not, so a null
     * type hashes as 0.
     */
    public MediaItem(String type, String id, String title, String image, String url) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(image, "image");
        Intrinsics.checkNotNullParameter(url, "url");
        this.type = type;
        this.id = id;
        this.title = title;
        this.image = image;
        this.url = url;
        this.name = title;
        this.poster = image;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaItem)) {
            return false;
        }
        MediaItem mediaItem = (MediaItem) obj;
        if (!Intrinsics.areEqual(this.type, mediaItem.type)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.id, mediaItem.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, mediaItem.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.image, mediaItem.image)) {
            return false;
        }
        if (Intrinsics.areEqual(this.url, mediaItem.url)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.url.hashCode() + RecordParts.hashStep(RecordParts.hashStep(RecordParts.hashStep((this.type == null ? 0 : this.type.hashCode()) * 31, 31, this.id), 31, this.title), 31, this.image);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Item(type=");
        sb.append(this.type);
        sb.append(", id=");
        sb.append(this.id);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", image=");
        sb.append(this.image);
        sb.append(", url=");
        return RecordParts.finish(sb, this.url, ")");
    }
}
