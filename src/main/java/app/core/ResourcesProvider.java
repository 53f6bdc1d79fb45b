package app.core;

import android.content.res.Resources;

public final class ResourcesProvider
        extends Lambda
        implements ParametersProvider {
    public final DiAware component;

    public ResourcesProvider(DiAware diAware) {
        super(0);
        this.component = diAware;
    }

    @Override
    public final Object invoke() {
        DiAware diAware = this.component;
        return (diAware instanceof ContextAware ? ((ContextAware) diAware).getScope() : diAware.getClientInfo().registry.rootScope).get(ClassReference.of(Resources.class), null, null);
    }
}
