package app.core;

/**
 * Lazily resolves the StoreBase bound to the given qualifier.
 */
public final class FcmRegistrar$Preferences extends Lambda implements ParametersProvider {
    public final DiAware owner;
    public final ConnectionSpecKey qualifier;

    public FcmRegistrar$Preferences(DiAware owner, ConnectionSpecKey qualifier) {
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
    }

    @Override
    public final Object invoke() {
        DiAware component = this.owner;
        // A ContextAware owner resolves from its own DI context. Any other owner falls back to the
        // root context of its container.
        if (component instanceof ContextAware) {
            DiContext context = ((ContextAware) component).getDi();
            TypeToken type = ClassReference.of(StoreBase.class);
            return context.get(type, this.qualifier, null);
        } else {
            DiContext context = component.getDiContainer().registry.rootContext;
            TypeToken type = ClassReference.of(StoreBase.class);
            return context.get(type, this.qualifier, null);
        }
    }
}
