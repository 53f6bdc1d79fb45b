package app.core;

import android.content.Context;

public final class PreferencesModule extends Lambda implements TwoArgFunction {

    public static final PreferencesModule INSTANCE = new PreferencesModule();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        AttributesUtils scope = (AttributesUtils) obj;
        ObjectList parameters = (ObjectList) obj2;
        // The names passed here are the receiver and argument names used in the message.
        // parameters is otherwise unused.
        Preconditions2.checkNotNull(scope, "$this$single");
        Preconditions2.checkNotNull(parameters, "it");

        // Only the PreferenceStore lookup is qualified; the other lookups use the unqualified
        // binding.
        ConnectionSpecKey qualifier = new ConnectionSpecKey("sharedPreferences");
        PreferenceStore preferenceStore = (PreferenceStore) scope.get(
                ClassReference.of(PreferenceStore.class),
                qualifier,
                null);
        AuditLogger auditLogger = (AuditLogger) scope.get(
                ClassReference.of(AuditLogger.class),
                null,
                null);
        Context context = ContextUtils.getContext(scope);
        LocalBroadcaster localBroadcaster = (LocalBroadcaster) scope.get(
                ClassReference.of(LocalBroadcaster.class),
                null,
                null);
        Clock clock = (Clock) scope.get(
                ClassReference.of(Clock.class),
                null,
                null);
        // The constructor order differs from the lookup order: clock comes second.
        return new EcasClient(preferenceStore, clock, auditLogger, context, localBroadcaster);
    }

    public PreferencesModule() {
        // Arity 2 matches the two arguments of invoke.
        super(2);
    }
}
