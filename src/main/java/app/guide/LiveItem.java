/*
 * Immutable value describing one live item by name, subtitle, stream url, image and epg, with
 * equality, hash and text form over all five. Construction rejects null for every field except
 * name.
 */
package app.guide;

import kotlin.jvm.internal.Intrinsics;

public final class LiveItem {
    public final String name;
    public final String sub;
    public final String url;
    public final String image;
    public final String epg;
    /** The image and the epg id under the names the rubrique player launch reads. */
    public final String logo;
    public final String id;

    /**
     * name skips the null check, yet hashCode dereferences it, so an item used as a hash key needs
     * a non-null name.
     */
    public LiveItem(String name, String sub, String url, String image, String epg) {
        Intrinsics.checkNotNullParameter(sub, "sub");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(image, "image");
        Intrinsics.checkNotNullParameter(epg, "epg");
        this.name = name;
        this.sub = sub;
        this.url = url;
        this.image = image;
        this.epg = epg;
        this.logo = image;
        this.id = epg;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof LiveItem)) return false;
        LiveItem other = (LiveItem) obj;
        return Intrinsics.areEqual(this.name, other.name) &&
               Intrinsics.areEqual(this.sub, other.sub) &&
               Intrinsics.areEqual(this.url, other.url) &&
               Intrinsics.areEqual(this.image, other.image) &&
               Intrinsics.areEqual(this.epg, other.epg);
    }

    @Override
    public final int hashCode() {
        // Folds name, sub, url and image in order, multiplying by 31 at each step, then
        // adds epg's hash. Any change to the field order must be made in equals as well.
        return this.epg.hashCode() + (((((this.name.hashCode() * 31) + this.sub.hashCode()) * 31 + this.url.hashCode()) * 31 + this.image.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("LiveItem(name=");
        sb.append(this.name);
        sb.append(", sub=");
        sb.append(this.sub);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(", image=");
        sb.append(this.image);
        sb.append(", epg=");
        // Produces the form LiveItem(name=…, sub=…, url=…, image=…, epg=…).
        return sb.append(this.epg).append(")").toString();
    }
}
