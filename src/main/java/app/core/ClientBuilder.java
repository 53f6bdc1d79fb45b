/*
 * Client builder whose buildClient wraps the given context, looper, settings and callbacks in a
 * TelemetryServiceClient.
 */
package app.core;

import android.content.Context;
import android.os.Looper;

public final class ClientBuilder extends ApiKey.Builder {
   @Override
   public final ApiKey.LifecycleListener buildClient(Context context, Looper looper, ClientSettings clientSettings, Object apiOptions, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
      // The cast throws ClassCastException if apiOptions is not a ClientOptions.
      return new TelemetryServiceClient(context, looper, clientSettings, (ClientOptions)apiOptions, connectionCallbacks, connectionFailedListener);
   }
}
