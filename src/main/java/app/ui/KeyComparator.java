/*
 * Orders Map.Entry objects by their keys, cast to String and handed to ComparisonsKt.compareValues; an entry with a
 * non-String key fails with ClassCastException.
 */
package app.ui;

import java.util.Comparator;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;

public final class KeyComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues((String) ((Map.Entry) first).getKey(), (String) ((Map.Entry) second).getKey());
    }
}
