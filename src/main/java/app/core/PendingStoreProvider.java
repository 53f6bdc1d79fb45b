/*
 * Lazy initializer that resolves the PendingAuthenticationStore from Koin under the qualifier it
 * was given; it supplies the handler's pending store.
 */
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

    public PendingStoreProvider(KoinComponent component, Qualifier qualifier) {
        super(0);
        this.component = component;
        this.qualifier = qualifier;
    }

    @Override
    public final Object invoke() {
        // Scope components resolve from their own scope and others from the root scope. The
        // qualifier selects the named definition, such as "pendingAuthenticationStore".
        return (component instanceof KoinScopeComponent ? ((KoinScopeComponent) component).getScope() : component.getKoin().getScopeRegistry().getRootScope()).get(Reflection.getOrCreateKotlinClass(PendingAuthenticationStore.class), qualifier, null);
    }
}
