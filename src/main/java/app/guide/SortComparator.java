/*
 * One Comparator whose kind picks what it compares: map entry keys, ChannelItem2 or NouveautesItem
 * sort keys, ProgramSlot start times, or ChannelRow and ProgramRow sort keys. Every case delegates
 * to ComparisonsKt.compareValues. Kinds 1, 3, 8 and the default pass the second argument first, which gives the opposite
 * order to kinds that pass the arguments as given.
 */
package app.guide;

import java.util.Comparator;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;

public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Kinds 4 and 5 behave the same, as do 6 and 7, and 8 and every kind above 8.
        switch (kind) {
            case 0:
                // Each case casts both arguments, so sorting elements of another type throws
                // ClassCastException.
                return ComparisonsKt.compareValues((String) ((Map.Entry) obj).getKey(), (String) ((Map.Entry) obj2).getKey());
            case 1:
                return ComparisonsKt.compareValues(((Movie) obj2).sortKey, ((Movie) obj).sortKey);
            case 2:
                // Kind 2 orders slots by start time, earlier start first when compareValues ranks the
                // smaller value first.
                return ComparisonsKt.compareValues(((ProgramSlot) obj).start, ((ProgramSlot) obj2).start);
            case 3:
                return ComparisonsKt.compareValues(((NouveautesItem) obj2).sortKey, ((NouveautesItem) obj).sortKey);
            case 4:
                return ComparisonsKt.compareValues(((ChannelRow) obj).sortKey, ((ChannelRow) obj2).sortKey);
            case 5:
                return ComparisonsKt.compareValues(((ChannelRow) obj).sortKey, ((ChannelRow) obj2).sortKey);
            case 6:
                return ComparisonsKt.compareValues(((ProgramRow) obj).entry.sortKey, ((ProgramRow) obj2).entry.sortKey);
            case 7:
                return ComparisonsKt.compareValues(((ProgramRow) obj).entry.sortKey, ((ProgramRow) obj2).entry.sortKey);
            case 8:
                return ComparisonsKt.compareValues(((ProgramRow) obj2).entry.sortKey, ((ProgramRow) obj).entry.sortKey);
            default:
                return ComparisonsKt.compareValues(((ProgramRow) obj2).entry.sortKey, ((ProgramRow) obj).entry.sortKey);
        }
    }
}
