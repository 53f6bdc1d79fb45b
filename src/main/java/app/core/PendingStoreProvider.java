package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class PendingStoreProvider
        extends Lambda
        implements Function0 {
    public final KoinComponent component;
    public final Qualifier qualifier;

    public PendingStoreProvider(KoinComponent diAware, Qualifier titleProvider) {
        super(0);
        this.component = diAware;
        this.qualifier = titleProvider;
    }

    @Override
    public final Object invoke() {
        KoinComponent diAware = this.component;
        Qualifier titleProvider = this.qualifier;
        return (diAware instanceof KoinScopeComponent ? ((KoinScopeComponent) diAware).getScope() : diAware.getKoin().getScopeRegistry().getRootScope()).get(Reflection.getOrCreateKotlinClass(PendingAuthenticationStore.class), titleProvider, null);
    }
}
