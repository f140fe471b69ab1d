/*
 * Orders search results for a sort. Kinds 0 and 1 rank items by whether StringsKt.startsWith holds for their
 * text and the query. Every other kind ranks NamedEntry items by where their key appears in a
 * list. The constructor fixes the kind and the query object, and compare casts both sides to the
 * type that kind expects.
 */
package app.ui;

import app.guide.ChannelFilters;
import app.guide.NamedEntry;
import app.guide.SourceResult;

import java.util.Comparator;
import java.util.List;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;
import kotlin.text.StringsKt;

/**
 * kind 0, 1: 검색어로 시작하는 항목을 앞으로 보낸다.
 * 그 외: 주어진 목록의 순서대로 정렬하고, 목록에 없는 항목은 99번째로 취급한다.
 */
public final class ResultComparator implements Comparator {
    public final int kind;
    /**
     * query is a String for kinds 0 and 1 and a List for the rest; a mismatched object makes
     * compare throw ClassCastException.
     */
    public final Object query;

    public ResultComparator(Object query, int kind) {
        this.kind = kind;
        this.query = query;
    }

    @Override // java.util.Comparator
    public final int compare(Object a, Object b) {
        Object query = this.query;
        switch (this.kind) {
            case 0:
                String value = (String) ((Pair) a).getSecond();
                String text = (String) query;
                // Each side becomes 0 when StringsKt.startsWith is true and 1 otherwise, and the two flags go
                // to ComparisonsKt.compareValues.
                return ComparisonsKt.compareValues(!StringsKt.startsWith(value, text, false) ? 1 : 0, !StringsKt.startsWith((String) ((Pair) b).getSecond(), text, false) ? 1 : 0);
            case 1:
                // Only the channel names pass through ChannelFilters.normalize; the query is used
                // as given.
                String name = ChannelFilters.normalize(((SourceResult) a).channel.name);
                String searchText = (String) query;
                return ComparisonsKt.compareValues(!StringsKt.startsWith(name, searchText, false) ? 1 : 0, !StringsKt.startsWith(ChannelFilters.normalize(((SourceResult) b).channel.name), searchText, false) ? 1 : 0);
            default:
                int index = ((List) query).indexOf(((NamedEntry) a).key);
                // Example: with the list [x, y], key y maps to 1 and an unlisted key maps to 99,
                // so y sorts first.
                Integer position = index < 0 ? 99 : index;
                int otherIndex = ((List) query).indexOf(((NamedEntry) b).key);
                return ComparisonsKt.compareValues(position, otherIndex >= 0 ? otherIndex : 99);
        }
    }
}
