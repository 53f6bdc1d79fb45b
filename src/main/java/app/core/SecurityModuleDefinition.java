package app.core;

import android.app.KeyguardManager;

import java.security.KeyStore;

import javax.crypto.Cipher;

/**
 * Declares the security bindings: CryptoManager, KeyguardManager and KeyStore in the root scope,
 * and Cipher through a factory.
 */
public final class SecurityModuleDefinition
extends Lambda
implements Function1 {
    public static final SecurityModuleDefinition INSTANCE = new SecurityModuleDefinition();

    public SecurityModuleDefinition() {
        super(1);
    }

    @Override
    public final Object invoke(Object object) {
        ModuleDefinition moduleDefinition = (ModuleDefinition)object;
        // Throws if the module receiver is null, before any definition is built.
        ParamChecks.checkNotNullParameter(moduleDefinition, "$this$module");
        CryptoManagerProvider cryptoManagerProvider = CryptoManagerProvider.INSTANCE;
        ConnectionSpecKey rootScope = RootScope.ROOT;
        ScopedDefinition cryptoManagerDefinition = MapFactory.create(new BeanDefinition<>(rootScope, ClassReference.of(CryptoManager.class), null, cryptoManagerProvider, 1), moduleDefinition);
        // A non-root module gets no entry in its definitions list, but create is still called
        // either way.
        if (moduleDefinition.isRoot) {
            moduleDefinition.definitions.add(cryptoManagerDefinition);
        }
        KeyguardManagerProvider keyguardManagerProvider = KeyguardManagerProvider.INSTANCE;
        ScopedDefinition keyguardManagerDefinition = MapFactory.create(new BeanDefinition<>(rootScope, ClassReference.of(KeyguardManager.class), null, keyguardManagerProvider, 1), moduleDefinition);
        if (moduleDefinition.isRoot) {
            moduleDefinition.definitions.add(keyguardManagerDefinition);
        }
        KeyStoreProvider keyStoreProvider = KeyStoreProvider.INSTANCE;
        ScopedDefinition keyStoreDefinition = MapFactory.create(new BeanDefinition<>(rootScope, ClassReference.of(KeyStore.class), null, keyStoreProvider, 1), moduleDefinition);
        if (moduleDefinition.isRoot) {
            moduleDefinition.definitions.add(keyStoreDefinition);
        }
        CipherProvider cipherProvider = CipherProvider.INSTANCE;
        // Unlike the others, Cipher is built with 2 as its last argument and goes through
        // declareFactory, so the isRoot test does not apply to it.
        BeanDefinition cipherDefinition = new BeanDefinition<>(rootScope, ClassReference.of(Cipher.class), null, cipherProvider, 2);
        moduleDefinition.declareFactory(new FactoryWrapper<>(cipherDefinition));
        return Unit.INSTANCE;
    }
}
