package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import kotlin.jvm.internal.Intrinsics;

/**
 * Values are keyed by a numeric id written in decimal, the same key form in the encrypted store
 * and the plain preferences file.
 */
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
     * Only the store and j are used; a miss in the encrypted store falls back to the plain
     * preferences, and a miss in both returns null.
     */
    public static String readStoredValue$default(SecurePrefsStore securePrefsStore, long j, String str, int i, Object obj) {
        String retrieve = securePrefsStore.encryptedStore.retrieve(String.valueOf(j));
        if (retrieve == null) {
            String stringValue = securePrefsStore.getStringValue(j, null);
            return stringValue;
        }
        return retrieve;
    }

    public final SharedPreferences prefs() {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("eu.europa.ec.ecas.PREFS", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026FS, Context.MODE_PRIVATE)");
        return sharedPreferences;
    }

    public final void removeValue(Long l) {
        SharedPreferences.Editor edit = prefs().edit();
        // A null id throws here, after the editor is made but before any change is written.
        Intrinsics.checkNotNull(l);
        edit.remove(String.valueOf(l.longValue()));
        // apply() writes to disk in the background; reads in this process see the change at once.
        edit.apply();
    }

    public final void putLongValue(Long l, long j) {
        SharedPreferences.Editor edit = prefs().edit();
        Intrinsics.checkNotNull(l);
        StringBuilder sb = new StringBuilder();
        // Same decimal key as the other methods, e.g. 42L becomes "42".
        sb.append(l.longValue());
        edit.putLong(sb.toString(), j);
        edit.apply();
    }

    public final void putStringValue(Long l, String str) {
        SharedPreferences.Editor edit = prefs().edit();
        if (str == null || StringUtils.isBlank(str)) {
            Intrinsics.checkNotNull(l);
            edit.remove(String.valueOf(l.longValue()));
        } else {
            Intrinsics.checkNotNull(l);
            edit.putString(String.valueOf(l.longValue()), str);
        }
        edit.apply();
    }

    public final String getStringValue(long j, String str) {
        return prefs().getString(String.valueOf(j), str);
    }

    /**
     * Writes only to the encrypted store; the plain preferences are left untouched.
     */
    public final void putEncrypted(long j, String str) {
        this.encryptedStore.store(String.valueOf(j), str);
    }
}
