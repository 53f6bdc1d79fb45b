/*
 * Koin definition body that builds the single EcasClient. It is called with the resolving scope
 * and parameters, looks up the client's five dependencies in that scope, and passes them to the
 * constructor. It keeps no state, so the one INSTANCE can serve every call.
 */
package app.core;

import android.content.Context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.android.ext.koin.ModuleExtKt;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.scope.Scope;

public final class EcasClientProvider extends Lambda implements Function2 {

    public static final EcasClientProvider INSTANCE = new EcasClientProvider();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Scope scope = (Scope) obj;
        ParametersHolder parameters = (ParametersHolder) obj2;
        // The names passed here are the receiver and argument names used in the message.
        // parameters is otherwise unused.
        Intrinsics.checkNotNull(scope, "$this$single");
        Intrinsics.checkNotNull(parameters, "it");

        // Only the PreferenceStore lookup is qualified; the other lookups use the unqualified
        // binding.
        StringQualifier qualifier = new StringQualifier("sharedPreferences");
        // The qualifier must equal the one the PreferenceStore is declared under, the same name
        // AuditLogger injects; Koin throws when no matching definition exists.
        PreferenceStore preferenceStore = (PreferenceStore) scope.get(
                Reflection.getOrCreateKotlinClass(PreferenceStore.class),
                qualifier,
                null);
        AuditLogger auditLogger = (AuditLogger) scope.get(
                Reflection.getOrCreateKotlinClass(AuditLogger.class),
                null,
                null);
        // Throws unless an Android context was registered, as AppDeclaration does with
        // androidContext.
        Context context = ModuleExtKt.androidContext(scope);
        LocalBroadcaster localBroadcaster = (LocalBroadcaster) scope.get(
                Reflection.getOrCreateKotlinClass(LocalBroadcaster.class),
                null,
                null);
        // The lookups run in the order written, so a missing definition fails at the first absent
        // type.
        Clock clock = (Clock) scope.get(
                Reflection.getOrCreateKotlinClass(Clock.class),
                null,
                null);
        // The constructor order differs from the lookup order: clock comes second.
        return new EcasClient(preferenceStore, clock, auditLogger, context, localBroadcaster);
    }

    public EcasClientProvider() {
        // Arity 2 matches the two arguments of invoke.
        super(2);
    }
}
