/*
 * Binder proxy built over a given IBinder for the client telemetry service interface descriptor.
 */
package app.core;

import android.os.IBinder;

public final class ClientTelemetryProxy extends BaseServiceProxy {

    public ClientTelemetryProxy(IBinder binder) {
        super(binder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 0);
    }
}
