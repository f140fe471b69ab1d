/*
 * Shared steps of the value classes' hashCode and toString (MediaItem, VodInfo, WatchEntry,
 * PlaybackState, LoginLinks, RegisterResult): one field of a chained hash, and the closing append of
 * a toString.
 */
package app.ui;

public final class RecordParts {
    private RecordParts() {
    }

    /**
     * Adds value's hash (0 for null) to acc and multiplies by factor, as each step of a
     * field-by-field hash.
     */
    public static int hashStep(int acc, int factor, String value) {
        return (acc + (value == null ? 0 : value.hashCode())) * factor;
    }

    /** Appends the last field and the closing text, and returns the finished string. */
    public static String finish(StringBuilder sb, String last, String end) {
        sb.append(last);
        sb.append(end);
        return sb.toString();
    }
}
