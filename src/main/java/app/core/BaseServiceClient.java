/*
 * Manages a binding to a remote service and the request that fetches its interface. setState does
 * most of the work: moving to state 2 or 3 first unbinds any leftover ConnectionRecord, then
 * builds a fresh record and ServiceLookupInfo and asks the ConnectionSupervisor to bind; moving to
 * state 1 unbinds and drops the record. sendGetServiceRequest builds a GetServiceRequest from the
 * subclass hooks and hands it to the ServiceBroker under binderLock, turning failures into
 * clientHandler messages. Each of those messages carries connectionCounter, which disconnect2
 * increments, so messages made afterwards carry a different value than earlier ones.
 */
package app.core;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * T is the interface type that asInterface produces from the service binder.
 */
public abstract class BaseServiceClient<T extends IInterface> {

    public final Context context;
    public final ClientHandler clientHandler;
    public final ConnectionSupervisor connectionSupervisor;
    public final int serviceType;
    public final ClientOptions clientOptions;
    public final ConnectionFailedListener connectionFailedListener;
    /**
     * Read without a lock by getEndpointName; writing it through setEndpointName also tears down
     * the connection.
     */
    public volatile String endpointName = null;
    public final String rawClientPackage;
    /**
     * setState keeps this non-null exactly when state is 4.
     */
    public T service;
    public ConnectionFailureCallback connectionFailureCallback;
    public ServiceBroker serviceBroker;
    /**
     * Guards state and service; setState holds it for the whole bind or unbind step.
     */
    public final Object stateLock = new Object();
    /**
     * Guards serviceBroker, so sendGetServiceRequest and disconnect2 cannot interleave on it.
     */
    public final Object binderLock = new Object();
    /**
     * Also serves as its own lock; disconnect2 clears each holder's listener before emptying the
     * list.
     */
    public final ArrayList<ListenerHolder<?>> listenerHolders = new ArrayList<>();
    /**
     * Starts at 1, the value for which setState unbinds rather than binds.
     */
    public int state = 1;
    public ServiceLookupInfo serviceLookupInfo;
    public ConnectionResult connectionResult = null;
    /**
     * Set by scheduleConnectionCheck when state is 3; once true, isClassAvailable returns false.
     */
    public boolean forceDisconnect = false;
    public volatile FeatureResponse featureResponse = null;
    public volatile String clientPackage;
    /**
     * Attached to handler messages, ConnectionRecords and ServiceCallbackStubs; incremented by
     * disconnect2 and when setState replaces a leftover record.
     */
    public AtomicInteger connectionCounter = new AtomicInteger(0);
    public ConnectionRecord connectionRecord;

    /**
     * Shared zero-length array: the default for getRequiredFeatures and the value always sent as
     * optional features.
     */
    public static final Feature[] EMPTY_FEATURES = new Feature[0];

    public BaseServiceClient(Context context,
                             Looper looper,
                             ConnectionSupervisor connectionSupervisor,
                             int serviceType,
                             ClientOptions clientOptions,
                             ConnectionFailedListener connectionFailedListener,
                             String rawClientPackage) {
        ApiAvailability availability = ApiAvailability.instance;
        Preconditions.checkNotNull(context, "Context must not be null");
        this.context = context;
        Preconditions.checkNotNull(looper, "Looper must not be null");
        Preconditions.checkNotNull(connectionSupervisor, "Supervisor must not be null");
        this.connectionSupervisor = connectionSupervisor;
        // The handler runs on the given looper, so every message sent to it is processed on that
        // thread.
        this.clientHandler = new ClientHandler(this, looper);
        this.serviceType = serviceType;
        this.clientOptions = clientOptions;
        this.connectionFailedListener = connectionFailedListener;
        this.rawClientPackage = rawClientPackage;
    }

    public abstract String getServiceClassName();

    /**
     * Its result is given to ServiceLookupInfo as the lookup action each time setState binds.
     */
    public abstract String getStartServiceAction();

    /**
     * Placed in GetServiceRequest.extras; the default returns a new empty Bundle on each call.
     */
    public Bundle getExtraArgs() {
        return new Bundle();
    }

    /**
     * Called by setState while stateLock is held, after the lookup info is built and just before
     * bindService.
     */
    public void onPreConnect() {
    }

    public Account getAccount() {
        return null;
    }

    /**
     * When true, sendGetServiceRequest attaches getAccount(), or a placeholder account if that
     * returns null.
     */
    public boolean requiresAccount() {
        return false;
    }

    public Set<Scope> getScopes() {
        return Collections.emptySet();
    }

    public int getMinApkVersion() {
        return VersionCodes.MIN_APK_VERSION;
    }

    public abstract T asInterface(IBinder iBinder);

    public Feature[] getRequiredFeatures() {
        return EMPTY_FEATURES;
    }

    /**
     * True when getMinApkVersion is at least 211700000; the result sets the dynamicLookup flag
     * used for both binding and unbinding.
     */
    public boolean usesDynamicLookup() {
        return getMinApkVersion() >= 211700000;
    }

    /**
     * Falls back to the runtime class name of the context when no package was given, so the result
     * is never null.
     */
    public final String getClientPackageName() {
        String packageName = this.rawClientPackage;
        if (packageName == null) {
            return this.context.getClass().getName();
        }
        return packageName;
    }

    public static boolean isClassAvailable(BaseServiceClient client) {
        if (client.forceDisconnect || TextUtils.isEmpty(client.getServiceClassName()) ||
                TextUtils.isEmpty(null)) {
            return false;
        }
        try {
            Class.forName(client.getServiceClassName());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Reads state under stateLock but sends the message outside it. Example: state 3 sets
     * forceDisconnect and sends code 5, and any other state sends code 4; both carry the current
     * counter as arg1 and 16 as arg2.
     */
    public static void scheduleConnectionCheck(BaseServiceClient baseServiceClient) {
        int i;
        synchronized (baseServiceClient.stateLock) {
            i = baseServiceClient.state;
        }
        int what = 5;
        if (i == 3) {
            baseServiceClient.forceDisconnect = true;
        } else {
            what = 4;
        }
        baseServiceClient.clientHandler.sendMessage(
                baseServiceClient.clientHandler.obtainMessage(what, baseServiceClient.connectionCounter.get(), 16)
        );
    }

    /**
     * Compare-and-set on state: holding stateLock across the check and setState means two callers
     * cannot both move away from the same expected state.
     */
    public static boolean setStateIfCurrent(BaseServiceClient client, int expectedState, int newState,
                                            IInterface iInterface) {
        synchronized (client.stateLock) {
            if (client.state != expectedState) {
                return false;
            }
            client.setState(newState, iInterface);
            return true;
        }
    }

    /**
     * Sends only if a broker is set; with none it returns quietly after building the request.
     */
    public final void sendGetServiceRequest(
            CallbackBinder callbackBinder,
            Set<Scope> scopes) {

        Bundle extraArgs = getExtraArgs();
        // clientPackage is the volatile field and may still be null here; packageName is filled in
        // separately from the context.
        GetServiceRequest getServiceRequest = new GetServiceRequest(
                this.serviceType,
                clientPackage);

        getServiceRequest.packageName = this.context.getPackageName();
        getServiceRequest.extras = extraArgs;

        // Null scopes leave the request's scopes field untouched.
        if (scopes != null) {
            getServiceRequest.scopes = scopes.toArray(
                    new Scope[scopes.size()]);
        }

        if (requiresAccount()) {
            Account account = getAccount();
            if (account == null) {
                account = new Account("<<default account>>", "com.google");
            }
            getServiceRequest.account = account;
            // The callback binder is attached only together with an account.
            if (callbackBinder != null) {
                getServiceRequest.callbackBinder = callbackBinder.asBinder();
            }
        }

        getServiceRequest.optionalFeatures = EMPTY_FEATURES;
        getServiceRequest.requiredFeatures = getRequiredFeatures();

        try {
            // The broker is read and used under binderLock, so disconnect2 cannot null it in the
            // middle of the call; the stub records the current counter.
            synchronized (binderLock) {
                ServiceBroker broker;
                broker = this.serviceBroker;
                if (broker != null) {
                    broker.getService(
                            new ServiceCallbackStub(this, connectionCounter.get()),
                            getServiceRequest);
                } else {
                    return;
                }
            }
        } catch (DeadObjectException e) {
            Handler handler = this.clientHandler;
            handler.sendMessage(handler.obtainMessage(6, connectionCounter.get(), 3));
        } catch (SecurityException e) {
            throw e;
        } catch (RemoteException | RuntimeException e) {
            int connectionId = connectionCounter.get();
            Handler handler = this.clientHandler;
            handler.sendMessage(handler.obtainMessage(1, connectionId, -1, new FailureCallbackMessage(this, 8,
                    null, null)));
        }
    }

    /**
     * Only states 2 and 3 make this true; state 4 is tested by isConnected.
     */
    public final boolean isConnectingOrConnected() {
        boolean connecting;
        synchronized (this.stateLock) {
            connecting = this.state == 2 || this.state == 3;
        }
        return connecting;
    }

    /**
     * The callback is stored before setState(2), so it is in place when the bind starts.
     */
    public final void setConnectionFailureCallback(
            ConnectionFailureCallback connectionFailureCallback) {
        this.connectionFailureCallback = connectionFailureCallback;
        setState(2, null);
    }

    /**
     * Throws unless the client is connected and lookup info exists; otherwise returns the same
     * fixed package name used for binding.
     */
    public final String getGmsPackageName() {
        if (!isConnected() || this.serviceLookupInfo == null) {
            throw new RuntimeException("Failed to connect when checking package");
        }
        return "com.google.android.gms";
    }

    public final boolean isSupported() {
        return true;
    }

    public final boolean isConnected() {
        boolean connected;
        synchronized (this.stateLock) {
            connected = this.state == 4;
        }
        return connected;
    }

    /**
     * The cast is unchecked, so a ResultDelivery that is not a StoreProviderAdapter throws
     * ClassCastException. The SignOutLogger is posted to the adapter owner's handler rather than
     * run inline.
     */
    public final void deliverCallbackOnHandler(ResultDelivery obj) {
        StoreProviderAdapter adapter = (StoreProviderAdapter) obj;
        adapter.owner.client.handler.post(new SignOutLogger(adapter));
    }

    /**
     * Returns null until a FeatureResponse has been stored.
     */
    public final Feature[] getConnectionFeatures() {
        FeatureResponse response = this.featureResponse;
        if (response == null) {
            return null;
        }
        return response.features;
    }

    public final String getEndpointName() {
        return endpointName;
    }

    /**
     * Every call, even with an unchanged name, runs a full disconnect2.
     */
    public final void setEndpointName(String endpointName) {
        this.endpointName = endpointName;
        disconnect2();
    }

    /**
     * Order: bump the counter, detach listeners, drop the broker, then setState(1), which unbinds.
     * Each listener is nulled while holding that holder's own lock.
     */
    public final void disconnect2() {
        this.connectionCounter.incrementAndGet();
        synchronized (this.listenerHolders) {
            int size = this.listenerHolders.size();
            for (int i = 0; i < size; i++) {
                ListenerHolder listenerHolder = this.listenerHolders.get(i);
                synchronized (listenerHolder) {
                    listenerHolder.listener = null;
                }
            }
            this.listenerHolders.clear();
        }
        synchronized (this.binderLock) {
            this.serviceBroker = null;
        }
        setState(1, null);
    }

    /**
     * State 5 throws DeadObjectException and any other state except 4 throws
     * IllegalStateException. The nested isConnected call takes stateLock again, which Java
     * monitors allow because they are reentrant.
     */
    public final T getConnectedService() throws DeadObjectException {
        T connectedService;
        synchronized (this.stateLock) {
            if (this.state == 5) {
                throw new DeadObjectException();
            }
            if (isConnected()) {
                connectedService = this.service;
                Preconditions.checkNotNull(connectedService, "Client is connected but service is null");
            } else {
                throw new IllegalStateException(
                        "Not connected. Call connect() and wait for onConnected() to be called.");
            }
        }
        return connectedService;
    }

    /**
     * Precondition: t must be non-null exactly when state is 4. For example, setState(4, null) or
     * setState(1, svc) fails checkState before any field changes.
     */
    public final void setState(int state, T t) {
        Preconditions.checkState((state == 4) == (t != null));
        synchronized (this.stateLock) {
            this.state = state;
            this.service = t;
            // States 2 and 3 bind, 4 only checks t, and 1 unbinds; any other value just stores
            // state and service.
            if (state != 1) {
                if (state == 2 || state == 3) {
                    // A record left over from an earlier bind is unbound first and the counter is
                    // bumped, so the new record gets a fresh id.
                    if (connectionRecord != null && serviceLookupInfo != null) {
                        Log.e("GmsClient",
                                "Calling connect() while still connected, missing disconnect() for " +
                                        serviceLookupInfo.name + " on " + "com.google.android.gms");
                        String serviceName = serviceLookupInfo.name;
                        Preconditions.checkNotEmpty(serviceName);
                        Objects.requireNonNull(serviceLookupInfo);
                        getClientPackageName();
                        connectionSupervisor.unbindService(
                                serviceName,
                                "com.google.android.gms",
                                4225,
                                connectionRecord,
                                serviceLookupInfo.dynamicLookup
                        );
                        connectionCounter.incrementAndGet();
                    }

                    final int connectionId = connectionCounter.get();
                    connectionRecord = new ConnectionRecord(this, connectionId);
                    final String start = getStartServiceAction();
                    final Object supervisorInstance = ConnectionSupervisor.instance;
                    final boolean usesDynamicLookup = usesDynamicLookup();
                    serviceLookupInfo = new ServiceLookupInfo(start, usesDynamicLookup);

                    // Rejects dynamic lookup when the minimum version is below 17895000.
                    if (usesDynamicLookup && getMinApkVersion() < 17895000) {
                        String action = String.valueOf(serviceLookupInfo.name);
                        throw new IllegalStateException(
                                action.length() != 0
                                        ? "Internal Error, the minimum apk version of this B" +
                                        "aseGmsClient is too low to support dynamic " +
                                        "lookup. Start service action: ".concat(action)
                                        : new String(
                                                "Internal Error, the minimum apk version of this BaseGmsClient is too low to support dynamic lookup. Start service action: ")
                        );
                    }
                    String serviceName = serviceLookupInfo.name;
                    Preconditions.checkNotEmpty(serviceName);
                    Objects.requireNonNull(serviceLookupInfo);
                    String clientPackageName = getClientPackageName();
                    boolean dynamicLookup = serviceLookupInfo.dynamicLookup;
                    onPreConnect();
                    // If bindService returns false, message 7 with a ServiceErrorTask built with
                    // 16 is queued rather than thrown.
                    if (!connectionSupervisor.bindService(new ServiceBindRequest(
                            serviceName,
                            "com.google.android.gms",
                            4225,
                            dynamicLookup),
                            this.connectionRecord,
                            clientPackageName,
                            null)) {

                        int length = String.valueOf(serviceLookupInfo.name).length() + 34
                                + "com.google.android.gms".length();
                        new StringBuilder(length);

                        Handler handler = this.clientHandler;
                        handler.sendMessage(handler.obtainMessage(7, connectionCounter.get(), -1, new ServiceErrorTask(this, 16)));
                    }
                } else if (state == 4) {
                    Objects.requireNonNull(t, "null reference");
                    System.currentTimeMillis();
                }
            } else {
                // Unbinding reuses the record and lookup info from the last bind; clearing the
                // record means a second setState(1) does nothing.
                ConnectionRecord record = this.connectionRecord;
                if (record != null) {
                    String serviceName = serviceLookupInfo.name;
                    Preconditions.checkNotEmpty(serviceName);
                    Objects.requireNonNull(serviceLookupInfo);
                    getClientPackageName();
                    connectionSupervisor.unbindService(
                            serviceName,
                            "com.google.android.gms",
                            4225,
                            record,
                            this.serviceLookupInfo.dynamicLookup);
                    this.connectionRecord = null;
                }
            }
        }
    }

    /**
     * A successful result goes on to sendGetServiceRequest with getScopes(); a failure goes to the
     * wrapped listener, which must be a FailedListenerWrapper.
     */
    public final class ConnectionFailureForwarder implements ConnectionFailureCallback {
        @Override
        public final void onConnectionFailed(ConnectionResult result) {
            if (result.isSuccess()) {
                sendGetServiceRequest(null, getScopes());
                return;
            }
            ConnectionFailedListener listener = connectionFailedListener;
            if (listener != null) {
                ((FailedListenerWrapper) listener).listener.onConnectionFailed(result);
            }
        }
    }

    /**
     * Marker interfaces with no members, used only as parameter and field types.
     */
    public interface ResultDelivery {
    }

    public interface ConnectionFailureCallback {
        void onConnectionFailed(ConnectionResult connectionResult);
    }

    public interface ConnectionFailedListener {
    }

    public interface ClientOptions {
    }
}
