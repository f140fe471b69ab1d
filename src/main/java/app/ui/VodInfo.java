/*
 * Immutable description of a video entry with six text fields, value equality, a combined hash and
 * a toString listing every field. The constructor passes five fields to Intrinsics.checkNotNullParameter with their names
 * before storing them; year is the one stored without that call.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class VodInfo {
    public final String plot;
    public final String genre;
    public final String year;
    public final String duration;
    public final String rating;
    public final String image;

    public VodInfo(String plot, String genre, String year, String duration, String rating, String image) {
        Intrinsics.checkNotNullParameter(plot, "plot");
        Intrinsics.checkNotNullParameter(genre, "genre");
        Intrinsics.checkNotNullParameter(duration, "duration");
        Intrinsics.checkNotNullParameter(rating, "rating");
        Intrinsics.checkNotNullParameter(image, "image");
        this.plot = plot;
        this.genre = genre;
        this.year = year;
        this.duration = duration;
        this.rating = rating;
        this.image = image;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VodInfo)) {
            return false;
        }
        VodInfo vodInfo = (VodInfo) obj;
        // Fields are compared in declaration order and the first differing one returns false.
        if (!Intrinsics.areEqual(this.plot, vodInfo.plot)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.genre, vodInfo.genre)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.year, vodInfo.year)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.duration, vodInfo.duration)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rating, vodInfo.rating)) {
            return false;
        }
        return Intrinsics.areEqual(this.image, vodInfo.image);
    }

    @Override
    public final int hashCode() {
        // plot and image are hashed by calling hashCode on them directly; genre, year, duration
        // and rating are folded in through nested RecordParts.hashStep calls with multiplier 31, and the hash
        // of image is added last.
        int hash = RecordParts.hashStep(RecordParts.hashStep(RecordParts.hashStep(RecordParts.hashStep(this.plot.hashCode() * 31, 31, this.genre), 31, this.year), 31, this.duration), 31, this.rating);
        return this.image.hashCode() + hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("VodInfo(plot=");
        sb.append(this.plot);
        sb.append(", genre=");
        sb.append(this.genre);
        sb.append(", year=");
        sb.append(this.year);
        sb.append(", duration=");
        sb.append(this.duration);
        sb.append(", rating=");
        sb.append(this.rating);
        sb.append(", image=");
        // RecordParts.finish receives the builder, the image value and the closing parenthesis to finish the
        // string.
        return RecordParts.finish(sb, this.image, ")");
    }
}
