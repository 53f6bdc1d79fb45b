/*
 * Adds one context element to an accumulated context, as a fold step over two arguments. Any
 * existing element with the same key is removed first, so the new element replaces it. An
 * interceptor found under ContextKey.Key is kept outermost, after the new element.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class ContextMerger extends ArityFunction implements Function2 {
    public static final ContextMerger INSTANCE = new ContextMerger();

    public ContextMerger() {
        super(2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ExecutionContext acc = (ExecutionContext) obj;
        ExecutionContext.Element element = (ExecutionContext.Element) obj2;
        ExecutionContext result = element;
        Intrinsics.checkNotNull(acc, "acc");
        Intrinsics.checkNotNull(result, "element");
        ExecutionContext minusKey = acc.minusKey(element.getKey());
        EmptyContext dlVar = EmptyContext.INSTANCE;
        // When removing the key leaves nothing, the result is the element alone.
        if (minusKey != dlVar) {
            int marker = ContextKey.MARKER;
            ContextKey.Key code = ContextKey.Key.INSTANCE;
            ContextKey interceptor = (ContextKey) minusKey.get(code);
            if (interceptor == null) {
                result = new ContextPair(minusKey, element);
            } else {
                // Keep the interceptor as the outermost element
                ExecutionContext left = minusKey.minusKey(code);
                // If the interceptor was the only other element, the element is paired directly
                // with it.
                result = left != dlVar ? new ContextPair(new ContextPair(left, element), interceptor) : new ContextPair(result, interceptor);
            }
        }
        return result;
    }
    
}
