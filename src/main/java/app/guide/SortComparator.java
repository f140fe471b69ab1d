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
    public final int compare(Object left, Object right) {
        // Kinds 4 and 5 behave the same, as do 6 and 7, and 8 and every kind above 8.
        switch (kind) {
            case 0:
                // Each case casts both arguments, so sorting elements of another type throws
                // ClassCastException.
                return ComparisonsKt.compareValues((String) ((Map.Entry) left).getKey(), (String) ((Map.Entry) right).getKey());
            case 1:
                return ComparisonsKt.compareValues(((Movie) right).sortKey, ((Movie) left).sortKey);
            case 2:
                // Kind 2 orders slots by start time, earlier start first when compareValues ranks the
                // smaller value first.
                return ComparisonsKt.compareValues(((ProgramSlot) left).start, ((ProgramSlot) right).start);
            case 3:
                return ComparisonsKt.compareValues(((NouveautesItem) right).sortKey, ((NouveautesItem) left).sortKey);
            case 4:
                return ComparisonsKt.compareValues(((ChannelRow) left).sortKey, ((ChannelRow) right).sortKey);
            case 5:
                return ComparisonsKt.compareValues(((ChannelRow) left).sortKey, ((ChannelRow) right).sortKey);
            case 6:
                return ComparisonsKt.compareValues(((ProgramRow) left).entry.sortKey, ((ProgramRow) right).entry.sortKey);
            case 7:
                return ComparisonsKt.compareValues(((ProgramRow) left).entry.sortKey, ((ProgramRow) right).entry.sortKey);
            case 8:
                return ComparisonsKt.compareValues(((ProgramRow) right).entry.sortKey, ((ProgramRow) left).entry.sortKey);
            default:
                return ComparisonsKt.compareValues(((ProgramRow) right).entry.sortKey, ((ProgramRow) left).entry.sortKey);
        }
    }
}
