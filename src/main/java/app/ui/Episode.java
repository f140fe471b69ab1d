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
        // Starting from title's hash, each later field is added after multiplying by 31. With m as
        // the value up to image times 31, season 1 and number 2 give (m + 1) * 31 + 2.
        return (((this.title.hashCode() * 31 + this.url.hashCode()) * 31 + this.image.hashCode()) * 31 + this.season) * 31 + this.number;
    }

    @Override
    public final String toString() {
        return "Episode(title=" + this.title + ", url=" + this.url + ", image=" + this.image + ", season=" + this.season + ", number=" + this.number + ")";
    }
}
