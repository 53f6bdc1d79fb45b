/*
 * Reads the head entry of a credential storage queue and parses it into a Credential.
 */
package app.core;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

public final class CredentialCache {
   public CredentialStorage storage;
   public static WeakReference<CredentialCache> instance;

   public CredentialCache(SharedPreferences prefs, Executor executor) {
   }

   /**
    * Returns null when the queue is empty or the head entry does not split into exactly two parts;
    * for example, "a!b" gives Credential(a, b), while "ab" or "a!b!c" gives null.
    */
   public final synchronized Credential getCredential() {
      CredentialStorage store = this.storage;
      String encoded;
      // The queue is guarded by its own monitor, and peek reads the head without removing it.
      synchronized(store.queue) {
         encoded = store.queue.peek();
      }

      Pattern pattern = Credential.PATTERN;
      Credential credential = null;
      // entries are stored as two parts joined by '!'
      if (!TextUtils.isEmpty(encoded)) {
         // Limit -1 keeps trailing empty parts, so "a!" still yields two parts and a credential
         // with an empty second value.
         String[] parts = encoded.split("!", -1);
         if (parts.length == 2) {
            credential = new Credential(parts[0], parts[1]);
         }
      }

      return credential;
   }
}
