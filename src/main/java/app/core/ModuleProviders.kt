/*
 * Koin factory objects, each a function from the resolving scope and its parameters to one
 * dependency: stores over shared preferences, platform services, keystore and cipher objects,
 * network settings and small helpers. Most need only the Android context from the scope, but
 * PreferenceStoreProvider and FcmRegistrarProvider resolve other definitions, so those must be
 * bound in the same graph. Whether a result is shared or rebuilt on each lookup depends on how the
 * module binds each factory, not on these objects.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.net.ConnectivityManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import java.security.KeyStore
import javax.crypto.Cipher
import okhttp3.ConnectionSpec

/*
 * The definitions that DataModuleDefinition and SecurityModuleDefinition bind.
 */

object FeatureStoreProvider : (Scope, ParametersHolder) -> FeatureStore {
    override fun invoke(scope: Scope, params: ParametersHolder) =
        FeatureStore(scope.androidContext().getSharedPreferences("eu.europa.ec.ecas.PREFS", Context.MODE_PRIVATE))
}

object PreferenceStoreProvider : (Scope, ParametersHolder) -> PreferenceStore {
    /**
     * The store wraps the encrypted store bound under its qualifier, so that definition must be
     * resolvable; its name differs from the qualifier of the raw preferences used below.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): PreferenceStore =
        EnrolmentStore(scope.androidContext(), scope.get(named("encryptedSharedPreferenceStore")))
}

object EncryptedPreferenceStoreProvider : (Scope, ParametersHolder) -> EncryptedStore {
    /**
     * Wrapped in lazy, the named SharedPreferences is looked up on the first use of the store, not
     * when the store is created.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): EncryptedStore =
        EncryptedPreferenceStore(lazy { scope.get<SharedPreferences>(named("encryptedSharedPreferences")) })
}

object AuditLoggerProvider : (Scope, ParametersHolder) -> AuditLogger {
    override fun invoke(scope: Scope, params: ParametersHolder) = AuditLogger(scope.androidContext())
}

object LocalBroadcasterProvider : (Scope, ParametersHolder) -> LocalBroadcaster {
    override fun invoke(scope: Scope, params: ParametersHolder) =
        LocalBroadcaster(LocalBroadcastManager.getInstance(scope.androidContext()))
}

object AppResourcesProvider : (Scope, ParametersHolder) -> Resources {
    override fun invoke(scope: Scope, params: ParametersHolder): Resources = scope.androidContext().resources
}

object ConnectivityManagerProvider : (Scope, ParametersHolder) -> ConnectivityManager {
    override fun invoke(scope: Scope, params: ParametersHolder) =
        scope.androidContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}

object BiometricKeyStoreProvider : (Scope, ParametersHolder) -> BiometricKeyStore {
    override fun invoke(scope: Scope, params: ParametersHolder) = BiometricKeyStore(scope.androidContext())
}

object KeyStoreProvider : (Scope, ParametersHolder) -> KeyStore {
    /**
     * The AndroidKeyStore has to be loaded before its keys can be listed or read, and it takes
     * null because it has no stream or password; apply returns the loaded instance.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): KeyStore =
        KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
}

/** The cipher for the biometric key: AES, CBC, PKCS7 padding (BiometricKeyStore.generateKey). */
object CipherProvider : (Scope, ParametersHolder) -> Cipher {
    /**
     * Each call returns a new, uninitialized Cipher, which the caller must init with a key before
     * use.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Cipher =
        Cipher.getInstance("AES/CBC/PKCS7Padding")
}

/** The TLS connection specs the HTTP client accepts. */
object ConnectionSpecProvider : (Scope, ParametersHolder) -> ArrayList<ConnectionSpec> {
    override fun invoke(scope: Scope, params: ParametersHolder) = arrayListOf(ConnectionSpec.MODERN_TLS)
}

object ClockProvider : (Scope, ParametersHolder) -> Clock {
    override fun invoke(scope: Scope, params: ParametersHolder) = Clock()
}

object PendingAuthenticationStoreProvider : (Scope, ParametersHolder) -> PendingAuthenticationStore {
    override fun invoke(scope: Scope, params: ParametersHolder): PendingAuthenticationStore = ExpiringCache()
}

object FcmRegistrarProvider : (Scope, ParametersHolder) -> FcmRegistrar {
    override fun invoke(scope: Scope, params: ParametersHolder) = FcmRegistrar(scope.get())
}
