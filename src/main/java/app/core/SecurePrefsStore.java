/*
 * Abstract preference store that keys values by a long id converted to its decimal string. It
 * works over a private SharedPreferences file and an EncryptedStore. Reads through readStoredValue
 * try the encrypted store first and then the plain file. putEncrypted writes only to the encrypted
 * store, while the other put and remove methods touch only the plain file. Because both stores use
 * the same string form, key 42 is stored as "42" in each.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class SecurePrefsStore implements PreferenceStore {
    public final Context context;
    public final EncryptedStore encryptedStore;

    public SecurePrefsStore(Context context, EncryptedStore keyValueStore) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(keyValueStore, "encryptedSharedPreferenceStore");
        this.context = context;
        this.encryptedStore = keyValueStore;
    }

    /**
     * Only the store and key are used; a miss in the encrypted store falls back to the plain
     * preferences, and a miss in both returns null.
     */
    public static String readStoredValue$default(SecurePrefsStore store, long key, String defaultValue, int mask, Object handler) {
        // The mask and handler arguments are ignored.
        String retrieve = store.encryptedStore.retrieve(String.valueOf(key));
        if (retrieve == null) {
            String stringValue = store.getStringValue(key, null);
            return stringValue;
        }
        return retrieve;
    }

    public final SharedPreferences prefs() {
        // Every call goes through getSharedPreferences with the same file name, so all methods
        // read and write one shared file.
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("eu.europa.ec.ecas.PREFS", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026FS, Context.MODE_PRIVATE)");
        return sharedPreferences;
    }

    public final void removeValue(Long key) {
        SharedPreferences.Editor edit = prefs().edit();
        // A null key throws here, after the editor is created but before anything is applied, so
        // nothing is written.
        Intrinsics.checkNotNull(key);
        edit.remove(String.valueOf(key.longValue()));
        edit.apply();
    }

    public final void putLongValue(Long key, long value) {
        SharedPreferences.Editor edit = prefs().edit();
        Intrinsics.checkNotNull(key);
        StringBuilder sb = new StringBuilder();
        // Building the key this way gives the same decimal text as String.valueOf; for example, 7
        // becomes "7".
        sb.append(key.longValue());
        edit.putLong(sb.toString(), value);
        edit.apply();
    }

    public final void putStringValue(Long key, String value) {
        SharedPreferences.Editor edit = prefs().edit();
        // A null, empty or whitespace-only value, such as "  ", removes the key instead of storing
        // it.
        if (value == null || StringsKt.isBlank(value)) {
            Intrinsics.checkNotNull(key);
            edit.remove(String.valueOf(key.longValue()));
        } else {
            Intrinsics.checkNotNull(key);
            edit.putString(String.valueOf(key.longValue()), value);
        }
        edit.apply();
    }

    public final String getStringValue(long key, String defaultValue) {
        // A key last written by putLongValue holds a long, and SharedPreferences throws
        // ClassCastException when getString is used on it.
        return prefs().getString(String.valueOf(key), defaultValue);
    }

    public final void putEncrypted(long key, String value) {
        // Any plain value under the same key is left in place. readStoredValue hides it, but
        // getStringValue still returns it.
        this.encryptedStore.store(String.valueOf(key), value);
    }
}
