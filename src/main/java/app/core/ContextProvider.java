package app.core;

import android.content.Context;

public final class ContextProvider
        extends Lambda
        implements ParametersProvider {
    public final DiAware component;

    public ContextProvider(DiAware diAware) {
        super(0);
        this.component = diAware;
    }

    @Override
    public final Object invoke() {
        DiAware diAware = this.component;
        return (diAware instanceof ContextAware ? ((ContextAware) diAware).getScope() : diAware.getClientInfo().registry.rootScope).get(ClassReference.of(Context.class), null, null);
    }
}
