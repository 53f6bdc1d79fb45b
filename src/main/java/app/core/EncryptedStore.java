/*
 * Stores and retrieves string values by string key.
 */
package app.core;

public interface EncryptedStore {
   void store(String key, String value);

   String retrieve(String key);
}
