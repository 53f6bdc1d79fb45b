package app.core;

public final class PendingStoreProvider
        extends Lambda
        implements ParametersProvider {
    public final DiAware component;
    public final TitleProvider qualifier;

    public PendingStoreProvider(DiAware diAware, TitleProvider titleProvider) {
        super(0);
        this.component = diAware;
        this.qualifier = titleProvider;
    }

    @Override
    public final Object invoke() {
        DiAware diAware = this.component;
        TitleProvider titleProvider = this.qualifier;
        return (diAware instanceof ContextAware ? ((ContextAware) diAware).getScope() : diAware.getClientInfo().registry.rootScope).get(ClassReference.of(PendingAuthenticationStore.class), titleProvider, null);
    }
}
