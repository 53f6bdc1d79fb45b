package app.core;

import android.content.Context;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.DeterministicAead;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.daead.DeterministicAeadConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;

import java.io.IOException;
import java.security.GeneralSecurityException;

public final class EncryptedPrefsFactory extends Lambda implements TwoArgFunction {
    public static final EncryptedPrefsFactory INSTANCE = new EncryptedPrefsFactory();

    @Override
    public final Object invoke(Object receiver, Object params) {
        Resolver3 scope = (Resolver3) receiver;
        Parameters parameters = (Parameters) params;
        Preconditions2.requireNamed(scope, "$this$single");
        Preconditions2.requireNamed(parameters, "it");
        Context context = ContextUtils.getContext(scope);
        // Builds a master key, then two Tink keysets tied to it. One deterministically encrypts
        // preference keys and the other encrypts values.
        MasterKey.Builder builder = new MasterKey.Builder(ContextUtils.getContext(scope));
        // A key scheme and a KeyGenParameterSpec are exclusive, so the scheme may only be set when
        // no spec exists.
        if (builder.keyGenParameterSpec != null) {
            throw new IllegalArgumentException("KeyScheme set after setting a KeyGenParamSpec");
        }
        builder.keyScheme = 1;
        MasterKey masterKey = builder.build();
        EncryptedPrefs.KeyTemplate keyTemplate = EncryptedPrefs.KeyTemplate.AES256_SIV;
        EncryptedPrefs.ValueTemplate valueTemplate = EncryptedPrefs.ValueTemplate.AES256_GCM;
        String keyAlias = masterKey.keyAlias;
        try {
            // Tink requires both primitive types to be registered before getPrimitive is called
            // below.
            DeterministicAeadConfig.register();
            AeadConfig.register();
            Context applicationContext = context.getApplicationContext();
            // Both keysets are stored in the same preferences file under separate entries. They
            // are wrapped by the same Android Keystore master key, so changing the alias makes the
            // stored keysets unusable.
            KeysetHandle daeadKeysetHandle = new AndroidKeysetManager.Builder()
               .withKeyTemplate(keyTemplate.keyTemplate)
               .withSharedPref(applicationContext, "__androidx_security_crypto_encrypted_prefs_key_keyset__", "eu.europa.ec.ecas.SPREFS")
               .withMasterKeyUri("android-keystore://" + keyAlias)
               .build().getKeysetHandle();
            KeysetHandle aeadKeysetHandle = new AndroidKeysetManager.Builder()
               .withKeyTemplate(valueTemplate.keyTemplate)
               .withSharedPref(applicationContext, "__androidx_security_crypto_encrypted_prefs_value_keyset__", "eu.europa.ec.ecas.SPREFS")
               .withMasterKeyUri("android-keystore://" + keyAlias)
               .build().getKeysetHandle();
            DeterministicAead daead = daeadKeysetHandle.getPrimitive(DeterministicAead.class);
            Aead aead = aeadKeysetHandle.getPrimitive(Aead.class);
            // The encrypted values go into the same preferences file that holds the keysets.
            return new EncryptedPrefs(applicationContext.getSharedPreferences("eu.europa.ec.ecas.SPREFS", 0), aead, daead);
        } catch (GeneralSecurityException | IOException e) {
            // GeneralSecurityException and IOException are thrown on unchanged, without being
            // wrapped.
            throw EncryptedPrefsFactory.<RuntimeException>rethrow(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E rethrow(Throwable throwable) throws E {
        throw (E) throwable;
    }

    public EncryptedPrefsFactory() {
        super(2);
    }
}
