/*
 * Value holder for a feed's title, image, description and episode list, with equality, hashing and
 * text form built from all four fields.
 */
package app.guide;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class Feed {

    public final String title;
    public final String image;
    public final String description;
    public final ArrayList episodes;

    public Feed(String title, String image, String description, ArrayList episodes) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(image, "image");
        this.title = title;
        this.image = image;
        this.description = description;
        this.episodes = episodes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Feed)) {
            return false;
        }
        Feed other = (Feed) obj;
        // Equality compares the same four fields that hashCode combines, so equal feeds always
        // hash equally.
        return Intrinsics.areEqual(this.title, other.title) && Intrinsics.areEqual(this.image, other.image) && Intrinsics.areEqual(this.description, other.description) && this.episodes.equals(other.episodes);
    }

    @Override
    public final int hashCode() {
        // title's hash is multiplied by 31 and folded with image and then description (0 when
        // absent) the same way; episodes' hash is added last.
        return this.episodes.hashCode() + ((((this.title.hashCode() * 31) + this.image.hashCode()) * 31 + (this.description == null ? 0 : this.description.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        return "Feed(title=" + this.title + ", image=" + this.image + ", description=" + this.description + ", episodes=" + this.episodes + ")";
    }
}
