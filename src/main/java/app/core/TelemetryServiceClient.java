/*
 * Client for the Play services client-telemetry service, built on BaseServiceClient. Through its
 * overrides it supplies the service descriptor, start action, minimum APK version and feature
 * list. It turns a connected binder into a ClientTelemetryProxy and adds the configured api name
 * to the service request extras.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import java.util.Objects;

public final class TelemetryServiceClient extends BaseServiceClient {

    public final TelemetryConfig config;

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    public final Feature[] getFeatures() {
        return ConstantsHolder.features;
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        ClientTelemetryProxy proxy;
        // A null binder yields null rather than a proxy.
        if (iBinder == null) {
            proxy = null;
        } else {
            IInterface quaziInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            // When the service lives in this process, queryLocalInterface returns the local
            // object, which is reused. Otherwise a new proxy wraps the remote binder.
            if (quaziInterface instanceof ClientTelemetryProxy) {
                proxy = (ClientTelemetryProxy) quaziInterface;
            } else {
                proxy = new ClientTelemetryProxy(iBinder);
            }
        }
        return proxy;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean usesClientTelemetry() {
        return true;
    }

    @Override
    public final Bundle getServiceRequestExtraArgs() {
        TelemetryConfig telemetryConfig = config;
        // A null config is not rejected by the constructor, so it surfaces here as a
        // NullPointerException.
        Objects.requireNonNull(telemetryConfig);
        Bundle bundle = new Bundle();
        String api = telemetryConfig.api;
        // A null api leaves the bundle empty rather than putting a null value under "api".
        if (api != null) {
            bundle.putString("api", api);
        }
        return bundle;
    }

    public TelemetryServiceClient(Context context, Looper looper, ClientSettings settings, TelemetryConfig config, ConnectionFailedListener failedListener, ConnectionCallbacks callbacks) {
        super(context, looper, 270, settings, failedListener, callbacks);
        this.config = config;
    }
}
