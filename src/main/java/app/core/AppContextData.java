/*
 * Immutable value type whose implementation AutoValue generates, holding a context, two db values
 * and an app id.
 */
package app.core;

import android.content.Context;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class AppContextData {
    public abstract Context getContext();

    public abstract db getLogFile();

    public abstract db getSettings();

    public abstract String getAppId();
}
