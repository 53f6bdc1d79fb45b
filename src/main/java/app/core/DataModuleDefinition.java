package app.core;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import java.util.ArrayList;

/**
 * Declares the data-layer bindings in the order below. All of them are in the root scope and all
 * take 1 as their last argument.
 */
public final class DataModuleDefinition
extends Lambda
implements Function1 {
    public static final DataModuleDefinition INSTANCE = new DataModuleDefinition();

    public DataModuleDefinition() {
        super(1);
    }

    @Override
    public final Object invoke(Object object) {
        ModuleDefinition moduleDefinition = (ModuleDefinition)object;
        // Throws if the module receiver is null, before any definition is built.
        ParamChecks.checkNotNullParameter(moduleDefinition, "$this$module");
        ApiClientProvider apiClientProvider = ApiClientProvider.INSTANCE;
        ConnectionSpecKey rootScope = RootScope.ROOT;
        ScopedDefinition apiClientDefinition = MapFactory.create(new BeanDefinition<>(rootScope, ClassReference.of(ApiClient.class), null, apiClientProvider, 1), moduleDefinition);
        // Each definition joins the module's list only when the module is root. On a non-root
        // module every create call still runs, but nothing is added here.
        if (moduleDefinition.isRoot) {
            moduleDefinition.definitions.add(apiClientDefinition);
        }
        ApiConfigProvider apiConfigProvider = ApiConfigProvider.INSTANCE;
        ScopedDefinition apiConfigDefinition = MapFactory.create(new BeanDefinition<>(rootScope, ClassReference.of(ApiConfig.class), null, apiConfigProvider, 1), moduleDefinition);
        if (moduleDefinition.isRoot) {
            moduleDefinition.definitions.add(apiConfigDefinition);
        }
        // PreferenceStore is registered under the name "sharedPreferences". The two encrypted
        // definitions below use their own names, which keeps the three preference bindings apart.
        ConnectionSpecKey sharedPreferencesKey = new ConnectionSpecKey("sharedPreferences");
        PreferenceStoreProvider preferenceStoreProvider = PreferenceStoreProvider.INSTANCE;
        ScopedDefinition preferenceStoreDefinition = MapFactory.create(new BeanDefinition<>(rootScope, ClassReference.of(PreferenceStore.class), sharedPreferencesKey, preferenceStoreProvider, 1), moduleDefinition);
        if (moduleDefinition.isRoot) {
            moduleDefinition.definitions.add(preferenceStoreDefinition);
        }
        // This is bound to the platform SharedPreferences type, not to a wrapper. The name
        // "encryptedSharedPreferences" is what sets it apart from any other SharedPreferences
        // definition.
        ConnectionSpecKey encryptedSharedPreferencesKey = new ConnectionSpecKey("encryptedSharedPreferences");
        EncryptedSharedPreferencesProvider encryptedSharedPreferencesProvider = EncryptedSharedPreferencesProvider.INSTANCE;
        ScopedDefinition encryptedSharedPreferencesDefinition = MapFactory.create(new BeanDefinition<>(rootScope, ClassReference.of(SharedPreferences.class), encryptedSharedPreferencesKey, encryptedSharedPreferencesProvider, 1), moduleDefinition);
        if (moduleDefinition.isRoot) {
            moduleDefinition.definitions.add(encryptedSharedPreferencesDefinition);
        }
        // The encrypted store gets its own name, separate from the plain "sharedPreferences" one
        // above.
        ConnectionSpecKey encryptedPreferenceStoreKey = new ConnectionSpecKey("encryptedSharedPreferenceStore");
        EncryptedPreferenceStoreProvider encryptedPreferenceStoreProvider = EncryptedPreferenceStoreProvider.INSTANCE;
        ScopedDefinition encryptedPreferenceStoreDefinition = MapFactory.create(new BeanDefinition<>(rootScope, ClassReference.of(EncryptedPreferenceStore.class), encryptedPreferenceStoreKey, encryptedPreferenceStoreProvider, 1), moduleDefinition);
        if (moduleDefinition.isRoot) {
            moduleDefinition.definitions.add(encryptedPreferenceStoreDefinition);
        }
        ErrorHandlerProvider errorHandlerProvider = ErrorHandlerProvider.INSTANCE;
        ScopedDefinition errorHandlerDefinition = MapFactory.create(new BeanDefinition<>(rootScope, ClassReference.of(ErrorHandler.class), null, errorHandlerProvider, 1), moduleDefinition);
        if (moduleDefinition.isRoot) {
            moduleDefinition.definitions.add(errorHandlerDefinition);
        }
        EventTrackerProvider eventTrackerProvider = EventTrackerProvider.INSTANCE;
        ScopedDefinition eventTrackerDefinition = MapFactory.create(new BeanDefinition<>(rootScope, ClassReference.of(EventTracker.class), null, eventTrackerProvider, 1), moduleDefinition);
        if (moduleDefinition.isRoot) {
            moduleDefinition.definitions.add(eventTrackerDefinition);
        }
        ResourcesProvider resourcesProvider = ResourcesProvider.INSTANCE;
        ScopedDefinition resourcesDefinition = MapFactory.create(new BeanDefinition<>(rootScope, ClassReference.of(Resources.class), null, resourcesProvider, 1), moduleDefinition);
        if (moduleDefinition.isRoot) {
            moduleDefinition.definitions.add(resourcesDefinition);
        }
        ConnectivityManagerProvider connectivityManagerProvider = ConnectivityManagerProvider.INSTANCE;
        ScopedDefinition connectivityManagerDefinition = MapFactory.create(new BeanDefinition<>(rootScope, ClassReference.of(ConnectivityManager.class), null, connectivityManagerProvider, 1), moduleDefinition);
        if (moduleDefinition.isRoot) {
            moduleDefinition.definitions.add(connectivityManagerDefinition);
        }
        NetworkMonitorProvider networkMonitorProvider = NetworkMonitorProvider.INSTANCE;
        ScopedDefinition networkMonitorDefinition = MapFactory.create(new BeanDefinition<>(rootScope, ClassReference.of(NetworkMonitor.class), null, networkMonitorProvider, 1), moduleDefinition);
        if (moduleDefinition.isRoot) {
            moduleDefinition.definitions.add(networkMonitorDefinition);
        }
        NetworkStatusProvider networkStatusProvider = NetworkStatusProvider.INSTANCE;
        ScopedDefinition networkStatusDefinition = MapFactory.create(new BeanDefinition<>(rootScope, ClassReference.of(NetworkStatus.class), null, networkStatusProvider, 1), moduleDefinition);
        if (moduleDefinition.isRoot) {
            moduleDefinition.definitions.add(networkStatusDefinition);
        }
        SessionManagerProvider sessionManagerProvider = SessionManagerProvider.INSTANCE;
        ScopedDefinition sessionManagerDefinition = MapFactory.create(new BeanDefinition<>(rootScope, ClassReference.of(SessionManager.class), null, sessionManagerProvider, 1), moduleDefinition);
        if (moduleDefinition.isRoot) {
            moduleDefinition.definitions.add(sessionManagerDefinition);
        }
        HttpClientFactoryProvider httpClientFactoryProvider = HttpClientFactoryProvider.INSTANCE;
        ScopedDefinition httpClientFactoryDefinition = MapFactory.create(new BeanDefinition<>(rootScope, ClassReference.of(HttpClientFactory.class), null, httpClientFactoryProvider, 1), moduleDefinition);
        if (moduleDefinition.isRoot) {
            moduleDefinition.definitions.add(httpClientFactoryDefinition);
        }
        AuthenticationServiceProvider authenticationServiceProvider = AuthenticationServiceProvider.INSTANCE;
        ScopedDefinition authenticationServiceDefinition = MapFactory.create(new BeanDefinition<>(rootScope, ClassReference.of(AuthenticationService.class), null, authenticationServiceProvider, 1), moduleDefinition);
        if (moduleDefinition.isRoot) {
            moduleDefinition.definitions.add(authenticationServiceDefinition);
        }
        // This is registered against the raw ArrayList type, so the name "connectionSpec" is the
        // only detail that separates it from any other ArrayList definition.
        ConnectionSpecKey connectionSpecKey = new ConnectionSpecKey("connectionSpec");
        ConnectionSpecProvider connectionSpecProvider = ConnectionSpecProvider.INSTANCE;
        ScopedDefinition connectionSpecDefinition = MapFactory.create(new BeanDefinition<>(rootScope, ClassReference.of(ArrayList.class), connectionSpecKey, connectionSpecProvider, 1), moduleDefinition);
        if (moduleDefinition.isRoot) {
            moduleDefinition.definitions.add(connectionSpecDefinition);
        }
        // Renaming any of these qualifier strings changes which definition the name identifies.
        ConnectionSpecKey pendingAuthenticationKey = new ConnectionSpecKey("pendingAuthenticationStore");
        PendingAuthenticationStoreProvider pendingAuthenticationStoreProvider = PendingAuthenticationStoreProvider.INSTANCE;
        ScopedDefinition pendingAuthenticationDefinition = MapFactory.create(new BeanDefinition<>(rootScope, ClassReference.of(PendingAuthenticationStore.class), pendingAuthenticationKey, pendingAuthenticationStoreProvider, 1), moduleDefinition);
        if (moduleDefinition.isRoot) {
            moduleDefinition.definitions.add(pendingAuthenticationDefinition);
        }
        // Returns Unit once all sixteen definitions have been built, whether or not they were
        // added.
        return Unit.INSTANCE;
    }
}
