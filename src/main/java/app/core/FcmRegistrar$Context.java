/*
 * Deferred lookup of the Android Context through Koin, written as a zero-argument function so it
 * can serve as a lazy initializer.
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

import android.content.Context;

public final class FcmRegistrar$Context extends Lambda implements Function0 {
    public final KoinComponent owner;

    public FcmRegistrar$Context(KoinComponent owner) {
        // The arity of 0 matches Function0.
        super(0);
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // A KoinScopeComponent owner resolves from its own DI context. Others fall back to their
        // container's root context.
        if (this.owner instanceof KoinScopeComponent) {
            Scope scope = ((KoinScopeComponent) this.owner).getScope();
            KClass type = Reflection.getOrCreateKotlinClass(Context.class);
            // No qualifier and no parameters are passed, so this asks for the unqualified Context
            // definition in the chosen scope.
            return scope.get(type, null, null);
        } else {
            Scope scope = this.owner.getKoin().getScopeRegistry().getRootScope();
            KClass type = Reflection.getOrCreateKotlinClass(Context.class);
            return scope.get(type, null, null);
        }
    }
}
