/*
 * Registers a JCA provider named AndroidKeyStore, so code that asks for that key store type, or
 * for AES key generation, gets in-memory versions. All state is the static KEYS map. Generator
 * puts each new key under the alias read from its spec, and Store reads, lists and deletes entries
 * in that same map, so a key made through KeyGenerator can be found through KeyStore. install has
 * to run before the code under test asks for the provider; it replaces any earlier provider of
 * that name and empties the map.
 */
package eu.europa.ec.ecas;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Android KeyStore's secure hardware, which Robolectric lacks: a software
 * "AndroidKeyStore" provider that keeps generated AES keys in memory by alias. Used by the start
 * and the tests, never by the app.
 */
public final class SoftwareKeyStore extends Provider {
    /**
     * The map is static and concurrent, so every Store and Generator instance shares one set of
     * keys across threads. Only install clears it.
     */
    static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    public SoftwareKeyStore() {
        super("AndroidKeyStore", "1.0", "software stand-in for the Android KeyStore");
        // The JCA creates these classes from their names by reflection, which is why Store and
        // Generator are public static classes with no-argument constructors.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    /** Puts a fresh, empty key store in place of any earlier one. */
    public static void install() {
        // The old provider is removed first because addProvider does nothing when a provider of
        // the same name is already installed. The map is cleared so keys from an earlier test
        // cannot carry over.
        Security.removeProvider("AndroidKeyStore");
        KEYS.clear();
        Security.addProvider(new SoftwareKeyStore());
    }

    public static final class Store extends KeyStoreSpi {
        /**
         * Passwords are ignored and only keys are held. Certificate queries give null or false,
         * and byte-array or certificate entries throw.
         */
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        /**
         * No creation time is kept, so any alias that is present reports the current moment.
         */
        @Override public Date engineGetCreationDate(String alias) { return KEYS.containsKey(alias) ? new Date() : null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        /**
         * Store and load do nothing, since all state lives in KEYS. Load still has to be callable
         * because a KeyStore must be loaded before use.
         */
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    /** Takes a KeyGenParameterSpec (read by reflection: the sandbox may load it in another class loader). */
    public static final class Generator extends KeyGeneratorSpi {
        private String alias;
        /**
         * The size is in bits and stays at 256 unless the spec gives a positive size; for example,
         * a spec size of 128 gives a 16-byte key.
         */
        private int size = 256;
        private SecureRandom random = new SecureRandom();

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            try {
                // Looking the getters up by name accepts any spec object that has them. An object
                // without them throws IllegalArgumentException, which wraps the lookup failure.
                Method getAlias = params.getClass().getMethod("getKeystoreAlias");
                Method getSize = params.getClass().getMethod("getKeySize");
                alias = (String) getAlias.invoke(params);
                int specSize = (Integer) getSize.invoke(params);
                if (specSize > 0) size = specSize;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("a KeyGenParameterSpec is expected", e);
            }
            // A null random keeps the SecureRandom made when the generator was constructed.
            if (random != null) this.random = random;
        }

        /**
         * These init forms carry no alias, so they are refused.
         */
        @Override protected void engineInit(SecureRandom random) { throw new UnsupportedOperationException("a KeyGenParameterSpec is expected"); }
        @Override protected void engineInit(int keysize, SecureRandom random) { throw new UnsupportedOperationException("a KeyGenParameterSpec is expected"); }

        @Override
        protected SecretKey engineGenerateKey() {
            // The byte count is size/8, which is 32 by default.
            byte[] bytes = new byte[size / 8];
            random.nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // The key is stored under the alias before it is returned, replacing any earlier key
            // under that alias.
            KEYS.put(alias, key);
            return key;
        }
    }
}
