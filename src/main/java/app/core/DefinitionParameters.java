/*
 * Holds a mutable list of parameter values, which is always empty at construction, and prints
 * them.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public final class DefinitionParameters {
    /**
     * The reference is final, but any caller can still change the list itself.
     */
    public final List<Object> values;

    public DefinitionParameters() {
        this.values = new ArrayList();
    }

    /**
     * The list, int and marker arguments are ignored, so this always yields an empty list.
     */
    public DefinitionParameters(List list, int i, kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DefinitionParameters");
        // The values are copied into a list before printing, so an empty instance prints
        // "DefinitionParameters[]".
        sb.append(kotlin.collections.CollectionsKt.toList(this.values));
        return sb.toString();
    }
}
