/*
 * Koin definition body that opens the app's encrypted SharedPreferences. It builds or loads an
 * AES-256-GCM master key in the Android KeyStore and opens the named file with it. Failures in
 * setting up the key or the file escape as their original checked exceptions through rethrow.
 */
package app.core;

import android.content.Context;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.koin.android.ext.koin.ModuleExtKt;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import java.io.IOException;
import java.security.GeneralSecurityException;

public final class EncryptedSharedPreferencesProvider extends Lambda implements Function2 {
    /**
     * Stateless, so one shared instance serves every call.
     */
    public static final EncryptedSharedPreferencesProvider INSTANCE = new EncryptedSharedPreferencesProvider();

    @Override
    public final Object invoke(Object receiver, Object params) {
        Scope scope = (Scope) receiver;
        ParametersHolder parameters = (ParametersHolder) params;
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        Context context = ModuleExtKt.androidContext(scope);
        // The preferences file name must stay the same, or values written earlier can no longer be
        // found.
        try {
            // A master key in the Android KeyStore wraps the two Tink keysets: one
            // deterministically encrypts preference keys and the other encrypts values.
            MasterKey masterKey = new MasterKey.Builder(context)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();
            // Both keysets are stored in the same preferences file as the encrypted values.
            return EncryptedSharedPreferences.create(context, "eu.europa.ec.ecas.SPREFS", masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException | IOException e) {
            // GeneralSecurityException and IOException are thrown on unchanged, without being
            // wrapped.
            throw EncryptedSharedPreferencesProvider.<RuntimeException>rethrow(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E rethrow(Throwable throwable) throws E {
        // The cast is erased at runtime, so it never fails and the original exception propagates.
        // Returning E lets the caller write throw rethrow(e), so the compiler sees that branch end
        // there.
        throw (E) throwable;
    }

    public EncryptedSharedPreferencesProvider() {
        // Arity 2: the scope and the parameters passed to invoke.
        super(2);
    }
}
