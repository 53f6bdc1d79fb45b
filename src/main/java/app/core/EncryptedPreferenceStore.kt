/*
 * Stores and reads string values in encrypted SharedPreferences, which are opened only at the
 * first call that touches the Lazy.
 */
package app.core

import android.content.SharedPreferences

/**
 * The EncryptedStore over the encrypted SharedPreferences, which are opened on first use.
 */
class EncryptedPreferenceStore(private val preferences: Lazy<SharedPreferences>) : EncryptedStore {
    override fun store(key: String, value: String?) {
        // apply writes to disk asynchronously, and a null value removes the key, so retrieve then
        // gives null.
        preferences.value.edit().putString(key, value).apply()
    }

    override fun retrieve(key: String): String? = preferences.value.getString(key, null)
}
