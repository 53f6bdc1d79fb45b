/*
 * Declares synchronous and Task-based token access, plus invalidate and reset operations.
 */
package app.core;

import com.google.android.gms.tasks.Task;

public interface AuthTokenSource {
   String getToken();

   Task<String> fetchToken();

   void invalidate();

   void reset();
}
