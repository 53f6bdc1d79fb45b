/*
 * A one-method callback that hands each result of type O to its implementer and expects nothing
 * back.
 */
package app.core;

import android.annotation.SuppressLint;

public interface ActivityResultCallback<O> {
    /**
     * Called with each result; lint's nullness warning is suppressed because O's nullness is left
     * open.
     */
    void onResult(@SuppressLint("UnknownNullness") O result);
}
