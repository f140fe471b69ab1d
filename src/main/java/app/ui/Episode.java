/*
 * Immutable value for one episode: title, url, image, season and number, with equality over all
 * five fields. The constructor rejects null strings, which lets hashCode call title.hashCode()
 * without a null check. Equal episodes give equal hash codes, so List.indexOf and map lookups find
 * them.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class Episode {
    public final String title;
    public final String url;
    public final String image;
    public final int season;
    public final int number;

    public Episode(int season, int number, String title, String url, String image) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(image, "image");
        this.title = title;
        this.url = url;
        this.image = image;
        this.season = season;
        this.number = number;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Episode)) {
            return false;
        }
        Episode episode = (Episode) obj;
        if (!Intrinsics.areEqual(this.title, episode.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, episode.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.image, episode.image)) {
            return false;
        }
        if (this.season != episode.season) {
            return false;
        }
        return this.number == episode.number;
    }

    @Override
    public final int hashCode() {
        // title.hashCode() * 31 goes to Hashing.mix with 31 and url, and that result goes with 31
        // and image. Then season is added, the sum is multiplied by 31 and number is added. With m
        // as the second mix result, season 1 and number 2 give (m + 1) * 31 + 2.
        return (((this.title.hashCode() * 31 + this.url.hashCode()) * 31 + this.image.hashCode()) * 31 + this.season) * 31 + this.number;
    }

    @Override
    public final String toString() {
        return "Episode(title=" + this.title + ", url=" + this.url + ", image=" + this.image + ", season=" + this.season + ", number=" + this.number + ")";
    }
}
