/*
 * Registers the security bindings when Koin applies this lambda to a Module: three lazily built
 * root-scope singletons and one Cipher factory. The singletons follow the same steps as the data
 * module, including the eager-list check, while the Cipher definition is only indexed.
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
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.registry.ScopeRegistry;
import android.app.KeyguardManager;

import java.security.KeyStore;

import javax.crypto.Cipher;

/**
 * Declares the security bindings: BiometricKeyStore, KeyguardManager and KeyStore in the root scope,
 * and Cipher through a factory.
 */
public final class SecurityModuleDefinition
extends Lambda
implements Function1 {
    /**
     * Stateless instance handed to module() by AppModules.
     */
    public static final SecurityModuleDefinition INSTANCE = new SecurityModuleDefinition();

    public SecurityModuleDefinition() {
        // Arity one for the single Module receiver.
        super(1);
    }

    @Override
    public final Object invoke(Object object) {
        Module moduleDefinition = (Module)object;
        // Throws before any binding is registered if the module is null.
        Intrinsics.checkNotNullParameter(moduleDefinition, "$this$module");
        BiometricKeyStoreProvider biometricKeyStoreProvider = BiometricKeyStoreProvider.INSTANCE;
        // Fetched after the first provider but shared by all four definitions, so every binding
        // resolves from the root scope.
        StringQualifier rootScope = ScopeRegistry.Companion.getRootScopeQualifier();
        // No qualifier and no secondary types: only an exact BiometricKeyStore lookup matches, and
        // the first get builds the object that later gets reuse.
        SingleInstanceFactory<?> biometricKeyStoreDefinition = new SingleInstanceFactory<>(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(BiometricKeyStore.class), null, biometricKeyStoreProvider, Kind.Singleton, CollectionsKt.emptyList())); moduleDefinition.indexPrimaryType(biometricKeyStoreDefinition);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.getEagerInstances().add(biometricKeyStoreDefinition);
        }
        KeyguardManagerProvider keyguardManagerProvider = KeyguardManagerProvider.INSTANCE;
        SingleInstanceFactory<?> keyguardManagerDefinition = new SingleInstanceFactory<>(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(KeyguardManager.class), null, keyguardManagerProvider, Kind.Singleton, CollectionsKt.emptyList())); moduleDefinition.indexPrimaryType(keyguardManagerDefinition);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.getEagerInstances().add(keyguardManagerDefinition);
        }
        KeyStoreProvider keyStoreProvider = KeyStoreProvider.INSTANCE;
        // KeyStore, like KeyguardManager above, is one shared instance for the root scope.
        SingleInstanceFactory<?> keyStoreDefinition = new SingleInstanceFactory<>(new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(KeyStore.class), null, keyStoreProvider, Kind.Singleton, CollectionsKt.emptyList())); moduleDefinition.indexPrimaryType(keyStoreDefinition);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.getEagerInstances().add(keyStoreDefinition);
        }
        CipherProvider cipherProvider = CipherProvider.INSTANCE;
        // Factory kind: each lookup runs CipherProvider again and returns a new Cipher, since a
        // Cipher holds its own mode and key state once initialised.
        BeanDefinition cipherDefinition = new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(Cipher.class), null, cipherProvider, Kind.Factory, CollectionsKt.emptyList());
        // Factory definitions never go on the eager list, so there is no createdAtStart check
        // here.
        moduleDefinition.indexPrimaryType(new FactoryInstanceFactory<>(cipherDefinition));
        return Unit.INSTANCE;
    }
}
