package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/**
 * Lazily resolves the PreferenceStore bound to the given qualifier.
 */
public final class FcmRegistrar$Preferences extends Lambda implements Function0 {
    public final KoinComponent owner;
    public final Qualifier qualifier;

    public FcmRegistrar$Preferences(KoinComponent owner, Qualifier qualifier) {
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
    }

    @Override
    public final Object invoke() {
        // A KoinScopeComponent owner resolves from its own DI context. Any other owner falls back to the
        // root context of its container.
        if (this.owner instanceof KoinScopeComponent) {
            Scope scope = ((KoinScopeComponent) this.owner).getScope();
            KClass type = Reflection.getOrCreateKotlinClass(PreferenceStore.class);
            return scope.get(type, this.qualifier, null);
        } else {
            Scope scope = this.owner.getKoin().getScopeRegistry().getRootScope();
            KClass type = Reflection.getOrCreateKotlinClass(PreferenceStore.class);
            return scope.get(type, this.qualifier, null);
        }
    }
}
