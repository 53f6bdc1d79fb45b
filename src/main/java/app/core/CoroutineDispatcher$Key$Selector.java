/*
 * Stateless one-argument function, shared through INSTANCE, used as the safe-cast step of the
 * dispatcher's polymorphic key. It returns the element when it is a CoroutineDispatcher and null
 * for any other element.
 */
package app.core;

public final class CoroutineDispatcher$Key$Selector extends Lambda implements UnaryFunction {
    public static final CoroutineDispatcher$Key$Selector INSTANCE = new CoroutineDispatcher$Key$Selector();

    public CoroutineDispatcher$Key$Selector() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        // A non-Element argument throws ClassCastException here, before the type test.
        ExecutionContext.Element code = (ExecutionContext.Element) obj;
        return code instanceof CoroutineDispatcher ? (CoroutineDispatcher) code : null;
    }
}
