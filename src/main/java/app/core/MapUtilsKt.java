/*
 * Builds maps from lists of ValuePair entries or from existing maps, choosing the map type by
 * size: the shared EmptyMaps instance for 0, a singleton map for 1, and an insertion-ordered
 * LinkedHashMap for more.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public class MapUtilsKt extends Preconditions {
    /**
     * The argument must be a Collection, and a List when it has one element. If a first key
     * repeats, the later value wins and the key keeps its first position.
     */
    public static final Map toMap(Iterable iterable) {
        int size = ((Collection) iterable).size();
        if (size != 0) {
            if (size != 1) {
                return putAllPairs(iterable, new LinkedHashMap(Preconditions.mapCapacity(((Collection) iterable).size())));
            }
            ValuePair pair = (ValuePair) ((List) iterable).get(0);
            Intrinsics.checkNotNullParameter(pair, "pair");
            Map singletonMap = Collections.singletonMap(pair.first, pair.second);
            Intrinsics.checkNotNullExpressionValue(singletonMap, "singletonMap(pair.first, pair.second)");
            return singletonMap;
        }
        return EmptyMaps.INSTANCE;
    }

    public static final Map putAllPairs(Iterable iterable, Map map) {
        // Needs an ArrayList whatever the declared Iterable type, otherwise the cast throws.
        Iterator it = ((ArrayList) iterable).iterator();
        while (it.hasNext()) {
            ValuePair pair = (ValuePair) it.next();
            map.put(pair.first, pair.second);
        }
        return map;
    }

    public static final Map copyToMap(Map map) {
        Intrinsics.checkNotNullParameter(map, "<this>");
        int size = map.size();
        if (size != 0) {
            return size != 1 ? toLinkedMap(map) : Preconditions.toSingletonMap(map);
        }
        return EmptyMaps.INSTANCE;
    }

    public static final Map toLinkedMap(Map map) {
        Intrinsics.checkNotNullParameter(map, "<this>");
        return new LinkedHashMap(map);
    }
}
