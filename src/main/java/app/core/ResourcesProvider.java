/*
 * Lazy initializer that resolves Android Resources from Koin on first invocation; the handler
 * reads its string and integer resources through it.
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

import android.content.res.Resources;

public final class ResourcesProvider
        extends Lambda
        implements Function0 {
    public final KoinComponent component;

    public ResourcesProvider(KoinComponent component) {
        super(0);
        this.component = component;
    }

    @Override
    public final Object invoke() {
        // A scope component resolves from its own scope and any other from the root scope, with no
        // qualifier, so an unqualified Resources definition must be registered.
        return (component instanceof KoinScopeComponent ? ((KoinScopeComponent) component).getScope() : component.getKoin().getScopeRegistry().getRootScope()).get(Reflection.getOrCreateKotlinClass(Resources.class), null, null);
    }
}
