/*
 * Immutable bundle of an access token and nine endpoint links covering categories, channels, EPG,
 * VOD and series. Every field is required. Equality and hashing cover all ten fields in
 * declaration order, and toString prints each one.
 */
package app.guide;

import kotlin.jvm.internal.Intrinsics;

public final class LoginLinks {
    public final String token;
    public final String catLink;
    public final String channelsLink;
    public final String epgLink;
    public final String catVodLink;
    public final String vodsLink;
    public final String vodInfoLink;
    public final String catSeriesLink;
    public final String seriesLink;
    public final String serieInfoLink;

    /**
     * Each argument is checked for null before any field is assigned, so a null link fails
     * construction instead of producing a partial object.
     */
    public LoginLinks(String token, String catLink, String channelsLink, String epgLink, String catVodLink, String vodsLink, String vodInfoLink, String catSeriesLink, String seriesLink, String serieInfoLink) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(catLink, "catLink");
        Intrinsics.checkNotNullParameter(channelsLink, "channelsLink");
        Intrinsics.checkNotNullParameter(epgLink, "epgLink");
        Intrinsics.checkNotNullParameter(catVodLink, "catVodLink");
        Intrinsics.checkNotNullParameter(vodsLink, "vodsLink");
        Intrinsics.checkNotNullParameter(vodInfoLink, "vodInfoLink");
        Intrinsics.checkNotNullParameter(catSeriesLink, "catSeriesLink");
        Intrinsics.checkNotNullParameter(seriesLink, "seriesLink");
        Intrinsics.checkNotNullParameter(serieInfoLink, "serieInfoLink");
        this.token = token;
        this.catLink = catLink;
        this.channelsLink = channelsLink;
        this.epgLink = epgLink;
        this.catVodLink = catVodLink;
        this.vodsLink = vodsLink;
        this.vodInfoLink = vodInfoLink;
        this.catSeriesLink = catSeriesLink;
        this.seriesLink = seriesLink;
        this.serieInfoLink = serieInfoLink;
    }

    /**
     * Two instances are equal only when all ten strings match. A link that differs alone makes
     * them unequal, even with the same token.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof LoginLinks)) return false;
        LoginLinks other = (LoginLinks) obj;
        return Intrinsics.areEqual(this.token, other.token) &&
               Intrinsics.areEqual(this.catLink, other.catLink) &&
               Intrinsics.areEqual(this.channelsLink, other.channelsLink) &&
               Intrinsics.areEqual(this.epgLink, other.epgLink) &&
               Intrinsics.areEqual(this.catVodLink, other.catVodLink) &&
               Intrinsics.areEqual(this.vodsLink, other.vodsLink) &&
               Intrinsics.areEqual(this.vodInfoLink, other.vodInfoLink) &&
               Intrinsics.areEqual(this.catSeriesLink, other.catSeriesLink) &&
               Intrinsics.areEqual(this.seriesLink, other.seriesLink) &&
               Intrinsics.areEqual(this.serieInfoLink, other.serieInfoLink);
    }

    /**
     * Starts with token.hashCode()*31 and folds in the next eight links in declaration order
     * with multiplier 31.
     */
    @Override
    public final int hashCode() {
        int hash = ((((((((this.token.hashCode() * 31 + this.catLink.hashCode()) * 31 + this.channelsLink.hashCode()) * 31
                + this.epgLink.hashCode()) * 31 + this.catVodLink.hashCode()) * 31 + this.vodsLink.hashCode()) * 31
                + this.vodInfoLink.hashCode()) * 31 + this.catSeriesLink.hashCode()) * 31 + this.seriesLink.hashCode()) * 31;
        // serieInfoLink is added last without another multiply. A new field must be added here and
        // in equals, in the same order, to keep hashing consistent with equality.
        return this.serieInfoLink.hashCode() + hash;
    }

    /**
     * Builds LoginLinks(token=…, catLink=…, …, serieInfoLink=…) listing every field in declaration
     * order.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("LoginLinks(token=");
        sb.append(this.token);
        sb.append(", catLink=");
        sb.append(this.catLink);
        sb.append(", channelsLink=");
        sb.append(this.channelsLink);
        sb.append(", epgLink=");
        sb.append(this.epgLink);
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
        return sb.append(this.serieInfoLink).append(")").toString();
    }
}
