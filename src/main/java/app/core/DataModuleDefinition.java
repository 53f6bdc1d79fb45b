/*
 * Registers the data layer's bindings when Koin applies this lambda to a Module: fourteen
 * singletons, all in the root scope, five of them told apart by string qualifiers. Every binding
 * follows the same steps: pair a provider with its class in a BeanDefinition, wrap it in a
 * SingleInstanceFactory, index it on the module and, only if the module is created at start, add
 * it to the eager list. No object is built here; each provider runs on the first lookup of its
 * type.
 */
package app.core;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.registry.ScopeRegistry;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import java.util.ArrayList;

/**
 * Extends Kotlin's Lambda so it can be passed wherever a one-argument Kotlin function is expected,
 * as AppModules does with module().
 */
public final class DataModuleDefinition
extends Lambda
implements Function1 {
    /**
     * Stateless, so one shared instance serves every module() call.
     */
    public static final DataModuleDefinition INSTANCE = new DataModuleDefinition();

    public DataModuleDefinition() {
        // The arity of one matches the single Module receiver that invoke takes.
        super(1);
    }

    /**
     * Koin calls this while creating the module, and AppModules keeps that module in a static
     * field, so the definitions are built once per class load.
     */
    @Override
    public final Object invoke(Object object) {
        Module moduleDefinition = (Module)object;
        // Throws at once if a null module arrives, before any binding is touched; the string is
        // the receiver's name used in the error message.
        Intrinsics.checkNotNullParameter(moduleDefinition, "$this$module");
        // Read once and reused, so every binding below lives in the root scope and resolves from
        // it.
        StringQualifier rootScope = ScopeRegistry.Companion.getRootScopeQualifier();
        EcasClientProvider ecasClientProvider = EcasClientProvider.INSTANCE;
        // A null qualifier makes this the default EcasClient binding, and the empty secondary type
        // list means only a lookup by exactly EcasClient finds it, not one by a supertype or
        // interface. SingleInstanceFactory builds the object on the first get and hands back that
        // same object afterwards.
        SingleInstanceFactory<?> ecasClientDefinition = new SingleInstanceFactory<>(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(EcasClient.class), null, ecasClientProvider, Kind.Singleton, CollectionsKt.emptyList())); moduleDefinition.indexPrimaryType(ecasClientDefinition);
        // False for the module in AppModules, which passes false to module(), so this and each
        // later eager branch is skipped and creation stays lazy.
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.getEagerInstances().add(ecasClientDefinition);
        }
        ClockProvider clockProvider = ClockProvider.INSTANCE;
        // Clock, FcmRegistrar, RestService and FeatureStore follow the same unqualified singleton
        // pattern, each keyed by its own class.
        SingleInstanceFactory<?> clockDefinition = new SingleInstanceFactory<>(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(Clock.class), null, clockProvider, Kind.Singleton, CollectionsKt.emptyList())); moduleDefinition.indexPrimaryType(clockDefinition);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.getEagerInstances().add(clockDefinition);
        }
        FcmRegistrarProvider fcmRegistrarProvider = FcmRegistrarProvider.INSTANCE;
        SingleInstanceFactory<?> fcmRegistrarDefinition = new SingleInstanceFactory<>(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(FcmRegistrar.class), null, fcmRegistrarProvider, Kind.Singleton, CollectionsKt.emptyList())); moduleDefinition.indexPrimaryType(fcmRegistrarDefinition);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.getEagerInstances().add(fcmRegistrarDefinition);
        }
        RestServiceProvider restServiceProvider = RestServiceProvider.INSTANCE;
        SingleInstanceFactory<?> restServiceDefinition = new SingleInstanceFactory<>(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(RestService.class), null, restServiceProvider, Kind.Singleton, CollectionsKt.emptyList())); moduleDefinition.indexPrimaryType(restServiceDefinition);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.getEagerInstances().add(restServiceDefinition);
        }
        FeatureStoreProvider featureStoreProvider = FeatureStoreProvider.INSTANCE;
        SingleInstanceFactory<?> featureStoreDefinition = new SingleInstanceFactory<>(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(FeatureStore.class), null, featureStoreProvider, Kind.Singleton, CollectionsKt.emptyList())); moduleDefinition.indexPrimaryType(featureStoreDefinition);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.getEagerInstances().add(featureStoreDefinition);
        }
        // Lookups must supply this exact string: a PreferenceStore request with no qualifier, or
        // with another name, does not match, because the index key joins class, qualifier and
        // scope.
        StringQualifier sharedPreferencesKey = new StringQualifier("sharedPreferences");
        PreferenceStoreProvider preferenceStoreProvider = PreferenceStoreProvider.INSTANCE;
        SingleInstanceFactory<?> preferenceStoreDefinition = new SingleInstanceFactory<>(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(PreferenceStore.class), sharedPreferencesKey, preferenceStoreProvider, Kind.Singleton, CollectionsKt.emptyList())); moduleDefinition.indexPrimaryType(preferenceStoreDefinition);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.getEagerInstances().add(preferenceStoreDefinition);
        }
        StringQualifier encryptedSharedPreferencesKey = new StringQualifier("encryptedSharedPreferences");
        EncryptedSharedPreferencesProvider encryptedSharedPreferencesProvider = EncryptedSharedPreferencesProvider.INSTANCE;
        // SharedPreferences is bound only under this qualifier here, so an unqualified
        // SharedPreferences request is not met by this module.
        SingleInstanceFactory<?> encryptedSharedPreferencesDefinition = new SingleInstanceFactory<>(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(SharedPreferences.class), encryptedSharedPreferencesKey, encryptedSharedPreferencesProvider, Kind.Singleton, CollectionsKt.emptyList())); moduleDefinition.indexPrimaryType(encryptedSharedPreferencesDefinition);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.getEagerInstances().add(encryptedSharedPreferencesDefinition);
        }
        // The text differs from the SharedPreferences qualifier above; for example, asking for
        // EncryptedStore with "encryptedSharedPreferences" finds nothing, and only
        // "encryptedSharedPreferenceStore" matches.
        StringQualifier encryptedPreferenceStoreKey = new StringQualifier("encryptedSharedPreferenceStore");
        EncryptedPreferenceStoreProvider encryptedPreferenceStoreProvider = EncryptedPreferenceStoreProvider.INSTANCE;
        SingleInstanceFactory<?> encryptedPreferenceStoreDefinition = new SingleInstanceFactory<>(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(EncryptedStore.class), encryptedPreferenceStoreKey, encryptedPreferenceStoreProvider, Kind.Singleton, CollectionsKt.emptyList())); moduleDefinition.indexPrimaryType(encryptedPreferenceStoreDefinition);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.getEagerInstances().add(encryptedPreferenceStoreDefinition);
        }
        AuditLoggerProvider auditLoggerProvider = AuditLoggerProvider.INSTANCE;
        // AuditLogger, LocalBroadcaster, Resources and ConnectivityManager are plain unqualified
        // singletons; the last two are platform types bound by their class.
        SingleInstanceFactory<?> auditLoggerDefinition = new SingleInstanceFactory<>(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(AuditLogger.class), null, auditLoggerProvider, Kind.Singleton, CollectionsKt.emptyList())); moduleDefinition.indexPrimaryType(auditLoggerDefinition);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.getEagerInstances().add(auditLoggerDefinition);
        }
        LocalBroadcasterProvider localBroadcasterProvider = LocalBroadcasterProvider.INSTANCE;
        SingleInstanceFactory<?> localBroadcasterDefinition = new SingleInstanceFactory<>(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(LocalBroadcaster.class), null, localBroadcasterProvider, Kind.Singleton, CollectionsKt.emptyList())); moduleDefinition.indexPrimaryType(localBroadcasterDefinition);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.getEagerInstances().add(localBroadcasterDefinition);
        }
        AppResourcesProvider resourcesProvider = AppResourcesProvider.INSTANCE;
        SingleInstanceFactory<?> resourcesDefinition = new SingleInstanceFactory<>(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(Resources.class), null, resourcesProvider, Kind.Singleton, CollectionsKt.emptyList())); moduleDefinition.indexPrimaryType(resourcesDefinition);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.getEagerInstances().add(resourcesDefinition);
        }
        ConnectivityManagerProvider connectivityManagerProvider = ConnectivityManagerProvider.INSTANCE;
        SingleInstanceFactory<?> connectivityManagerDefinition = new SingleInstanceFactory<>(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(ConnectivityManager.class), null, connectivityManagerProvider, Kind.Singleton, CollectionsKt.emptyList())); moduleDefinition.indexPrimaryType(connectivityManagerDefinition);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.getEagerInstances().add(connectivityManagerDefinition);
        }
        StringQualifier connectionSpecKey = new StringQualifier("connectionSpec");
        ConnectionSpecProvider connectionSpecProvider = ConnectionSpecProvider.INSTANCE;
        // Keyed on the raw ArrayList class, since generic arguments are erased: consumers must
        // request ArrayList, not List, with the "connectionSpec" qualifier, and nothing in the key
        // tells one list's element type from another's.
        SingleInstanceFactory<?> connectionSpecDefinition = new SingleInstanceFactory<>(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(ArrayList.class), connectionSpecKey, connectionSpecProvider, Kind.Singleton, CollectionsKt.emptyList())); moduleDefinition.indexPrimaryType(connectionSpecDefinition);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.getEagerInstances().add(connectionSpecDefinition);
        }
        StringQualifier pendingAuthenticationKey = new StringQualifier("pendingAuthenticationStore");
        PendingAuthenticationStoreProvider pendingAuthenticationStoreProvider = PendingAuthenticationStoreProvider.INSTANCE;
        // Last binding; like the other qualified ones it needs the "pendingAuthenticationStore"
        // qualifier at lookup.
        SingleInstanceFactory<?> pendingAuthenticationDefinition = new SingleInstanceFactory<>(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(PendingAuthenticationStore.class), pendingAuthenticationKey, pendingAuthenticationStoreProvider, Kind.Singleton, CollectionsKt.emptyList())); moduleDefinition.indexPrimaryType(pendingAuthenticationDefinition);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.getEagerInstances().add(pendingAuthenticationDefinition);
        }
        // Returns Unit once all definitions have been built, whether or not they were
        // added.
        return Unit.INSTANCE;
    }
}
