/*
 * Immutable value holding a token and six link strings. equals compares all seven in constructor
 * order through Intrinsics.areEqual and returns false at the first mismatch. hashCode begins with token's
 * hash times 31, folds catVodLink through seriesLink in turn with RecordParts.hashStep and 31, and adds
 * serieInfoLink's hash last. Both methods use the same seven fields, so any two objects that are
 * equal also get the same hash. toString prints every field by name, token included.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class LoginLinks {
    public final String catSeriesLink;
    public final String catVodLink;
    public final String seriesLink;
    public final String serieInfoLink;
    public final String token;
    public final String vodInfoLink;
    public final String vodsLink;

    /**
     * Every argument goes through Intrinsics.checkNotNullParameter together with its own name before any field is
     * assigned, so all seven values are checked before the object stores anything.
     */
    public LoginLinks(String token, String catVodLink, String vodsLink, String vodInfoLink, String catSeriesLink, String seriesLink, String serieInfoLink) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(catVodLink, "catVodLink");
        Intrinsics.checkNotNullParameter(vodsLink, "vodsLink");
        Intrinsics.checkNotNullParameter(vodInfoLink, "vodInfoLink");
        Intrinsics.checkNotNullParameter(catSeriesLink, "catSeriesLink");
        Intrinsics.checkNotNullParameter(seriesLink, "seriesLink");
        Intrinsics.checkNotNullParameter(serieInfoLink, "serieInfoLink");
        this.token = token;
        this.catVodLink = catVodLink;
        this.vodsLink = vodsLink;
        this.vodInfoLink = vodInfoLink;
        this.catSeriesLink = catSeriesLink;
        this.seriesLink = seriesLink;
        this.serieInfoLink = serieInfoLink;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoginLinks)) {
            return false;
        }
        LoginLinks loginLinks = (LoginLinks) obj;
        if (!Intrinsics.areEqual(this.token, loginLinks.token)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.catVodLink, loginLinks.catVodLink)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.vodsLink, loginLinks.vodsLink)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.vodInfoLink, loginLinks.vodInfoLink)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.catSeriesLink, loginLinks.catSeriesLink)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.seriesLink, loginLinks.seriesLink)) {
            return false;
        }
        if (Intrinsics.areEqual(this.serieInfoLink, loginLinks.serieInfoLink)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Field order matters here: swapping two link values between otherwise identical objects
        // usually changes the hash, because each earlier field is multiplied by 31 once for every
        // later step.
        return this.serieInfoLink.hashCode() + RecordParts.hashStep(RecordParts.hashStep(RecordParts.hashStep(RecordParts.hashStep(RecordParts.hashStep(this.token.hashCode() * 31, 31, this.catVodLink), 31, this.vodsLink), 31, this.vodInfoLink), 31, this.catSeriesLink), 31, this.seriesLink);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("LoginLinks(token=");
        sb.append(this.token);
        sb.append(", catVodLink=");
        sb.append(this.catVodLink);
        sb.append(", vodsLink=");
        sb.append(this.vodsLink);
        sb.append(", vodInfoLink=");
        sb.append(this.vodInfoLink);
        sb.append(", catSeriesLink=");
        sb.append(this.catSeriesLink);
        sb.append(", seriesLink=");
        sb.append(this.seriesLink);
        sb.append(", serieInfoLink=");
        return RecordParts.finish(sb, this.serieInfoLink, ")");
    }
}
