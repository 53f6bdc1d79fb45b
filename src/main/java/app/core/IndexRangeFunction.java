/*
 * Two-argument function that finds the first of a set of delimiter characters in a CharSequence,
 * searching from a start index, with optional case-insensitive matching.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class IndexRangeFunction extends Lambda implements Function2 {
    public IndexRangeFunction(char[] delimiters, boolean ignoreCase) {
        super(2);
        this.delimiters = delimiters;
        this.ignoreCase = ignoreCase;
    }

    @Override
    public final Object invoke(Object receiver, Object startIndex) {
        CharSequence sequence = (CharSequence) receiver;
        int start = ((Number) startIndex).intValue();
        Intrinsics.checkNotNullParameter(sequence, "$this$$receiver");
        int index = TextSearch.indexOfAny(sequence, this.delimiters, start, this.ignoreCase);
        IntPair result;
        // A miss returns null, and a hit returns the pair (index, 1) because each match is one
        // character. For example, delimiter ',' in "a,b" searched from 0 gives (1, 1).
        if (index < 0) {
            result = null;
        } else {
            Integer first = index;
            Integer length = 1;
            result = new IntPair<>(first, length);
        }

        return result;
    }

    public final char[] delimiters;
    public final boolean ignoreCase;
}
