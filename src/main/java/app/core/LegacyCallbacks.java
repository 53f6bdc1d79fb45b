/*
 * Deprecated holder for two interfaces that extend the GoogleApiClient connection callbacks and
 * connection-failure listener without adding any members.
 */
package app.core;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collections;
import java.util.WeakHashMap;

@Deprecated
public abstract class LegacyCallbacks {
    static {
        Collections.newSetFromMap(new WeakHashMap<>());
    }

    @Deprecated
    public interface LegacyConnectionCallbacks extends GoogleApiClient.ConnectionCallbacks {}

    @Deprecated
    public interface LegacyConnectionFailedListener extends GoogleApiClient.OnConnectionFailedListener {}


}
