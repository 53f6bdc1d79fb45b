package app.core;

import android.content.Context;

/**
 * Lazily resolves the Android Context with no qualifier.
 */
public final class FcmRegistrar$Context extends Lambda implements ParametersProvider {
    public final DiAware owner;

    public FcmRegistrar$Context(DiAware owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        DiAware component = this.owner;
        // A ContextAware owner resolves from its own DI context. Others fall back to their
        // container's root context.
        if (component instanceof ContextAware) {
            DiContext context = ((ContextAware) component).getDi();
            TypeToken type = ClassReference.of(Context.class);
            return context.get(type, null, null);
        } else {
            DiContext context = component.getDiContainer().registry.rootContext;
            TypeToken type = ClassReference.of(Context.class);
            return context.get(type, null, null);
        }
    }
}
