/*
 * Keeps one client connection per API key on the manager's handler thread, and queues calls in
 * pendingCalls until the client can run them. enqueueCall either runs a call at once or queues it
 * and starts connect. The client reports back through onConnected, onConnectionSuspended and
 * onConnectionFailed; the first two re-post to the handler looper when needed, then drain the
 * queue or record the loss, while failures go through handleConnectionFailure. Delayed handler
 * messages keyed by apiKey drive retries, feature waits and the keep-alive timeout. Several entry
 * points assert they run on the handler thread.
 */
package app.core;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Set;

public final class ApiRequest<O extends ApiKey.ApiOptions> implements LegacyCallbacks.OnConnectionFailedListener, LegacyCallbacks.LegacyConnectionCallbacks {
    /**
     * A non-empty map also stops shouldTimeOut from timing out the connection.
     */
    public final HashMap listenerMap;
    /**
     * ProgressKey entries for calls waiting on a missing feature; indexOf relies on ProgressKey
     * equality, so a repeat miss for the same key and feature reuses the stored entry instead of
     * adding another.
     */
    public final ArrayList progressKeys;
    /**
     * Emptied by clearRegistrations on connect, on failure and on disconnect.
     */
    public final HashSet clientHandles;
    /**
     * Calls waiting for a connection or a feature, kept in arrival order; drainPendingCalls runs
     * them in that order and completePending fails them in place.
     */
    public final LinkedList pendingCalls;
    public final ClientKey<O> apiKey;
    public final ApiClient apiClient;
    public final ApiKey.LifecycleListener client;
    public final ApiConnectionManager apiManager;
    public final SignInHelper signInHelper;

    public final int clientId;
    /**
     * Holds a failure only when it arrived with no calls pending; enqueueCall replays it if it has
     * a resolution, and clearLastResult resets it on connect, loss and each new failure.
     */
    public ConnectionResult lastResult;
    public int attempts;
    /**
     * True when delayed messages 9 and 11 may be queued for apiKey; cancelRetries skips
     * removeMessages when it is false. Set by onConnectionLost and for error code 18 in
     * handleConnectionFailure.
     */
    public boolean retryScheduled;


    /**
     * Builds the client once on the manager's handler looper and passes this object as both its
     * connection and failure callback, so every client event lands here.
     */
    public ApiRequest(ApiConnectionManager manager, GoogleApi<O> api) {
        this.apiManager = manager;

        this.pendingCalls = new LinkedList();
        this.clientHandles = new HashSet();
        this.listenerMap = new HashMap();
        this.progressKeys = new ArrayList();
        this.lastResult = null;
        this.attempts = 0;


        // Build client configuration
        final Looper looper = manager.handler.getLooper();
        final ClientSettings clientSettings = api.getConfig().getSettings();

        // Build the client once using factory
        ApiKey.ClientBuilder builder =  api.info.builder;
        // Throws NullPointerException when the API has no builder, before any client exists.
        Objects.requireNonNull(builder, "null reference");

        final ApiKey.LifecycleListener client = builder.build(api.context,
                looper, clientSettings, api.options,
                this,
                this);

        String clientPackage =  api.clientPackage;
        // The package name is copied only onto BaseServiceClient instances.
        if (clientPackage != null && client instanceof BaseServiceClient) {
            ((BaseServiceClient)client).clientPackage = clientPackage;
        }
        if (clientPackage != null && client instanceof ValidatedClient) {
            Objects.requireNonNull((ValidatedClient)client);
        }
        this.client = client;

        // Save remaining details
        this.apiKey = api.apiKey;
        this.apiClient = new ApiClient();
        // Save client identifier
        this.clientId = api.clientId;

        // Store sign-in helper only if client needs account
        if (client.requiresAccount()) {
            // Only clients that require an account get a SignInHelper; connect requires it to be
            // non-null for exactly those clients.
            this.signInHelper = new SignInHelper(
                    manager.context,
                    manager.handler,
                    api.getConfig().getSettings());
        } else {
            this.signInHelper = null;
        }
    }




    /**
     * Completes and removes every pending call with the given status.
     */
    public final void failAll(Status status) {
        // Make sure we are on the right spot
        Preconditions.checkHandlerThread(apiManager.handler);
        completePending(status, null, false);
    }

    /**
     * Exactly one of status and e must be non-null, else IllegalArgumentException; with
     * onlySpecific set, calls whose callbackType is not 2 stay queued untouched.
     */
    public final void completePending(Status status, Exception e, boolean onlySpecific) {
        Preconditions.checkHandlerThread(apiManager.handler);
        // Exactly one param must be supplied
        if ((status == null) ==  (e == null)) {
            throw new IllegalArgumentException("Status XOR exception should be null");
        }

        // Iterate pending calls
        Iterator iterator = pendingCalls.iterator();
        // Removal goes through the iterator, so the list shrinks during the walk without a
        // ConcurrentModificationException.
        while (iterator.hasNext()) {
            ApiResultCallback call = (ApiResultCallback)iterator.next();
            // When requested, only calls of type 2 are completed
            if (onlySpecific && call.callbackType != 2) continue;

            // Deliver result
            if (status != null) {
                call.onStatus(status);
            } else {
                call.onException(e);
            }

            // Must remove after use
            iterator.remove();
        }
    }

    /**
     * Runs on the handler thread after the client connects: drops any stored failure, resets
     * handles and pending retry messages, then runs queued calls and arms the keep-alive timer.
     */
    public final void handleConnected() {
        // Reset any pending error
        clearLastResult();
        // Clear previous registrations and retry scheduling
        clearRegistrations(ConnectionResult.RESULT_SUCCESS);
        // Cancelling first stops a retry message for this key from firing after the connection is
        // already up.
        cancelRetries();

        Iterator iterator = listenerMap.values().iterator();
        if (iterator.hasNext()) {
            Objects.requireNonNull((ListenerHolder)iterator.next());
            throw null;
        }

        // Run all queued operations now that we are ready
        drainPendingCalls();
        // Start keep-alive watchdog
        scheduleKeepAlive();
    }

    /**
     * Also reached from executeCall with reason 1 after a DeadObjectException; off the handler
     * looper, the reason travels in an IndexedRunnable.
     */
    @Override
    public final void onConnectionSuspended(int reason) {
        // Legacy hook: ensure this runs on the handler thread
        if (Looper.myLooper() == apiManager.handler.getLooper()) {
            onConnectionLost(reason);
        } else {
            apiManager.handler.post(new IndexedRunnable(this, reason));
        }
    }

    /**
     * Leaves clientHandles empty; client.disconnect applies only when result equals
     * RESULT_SUCCESS.
     */
    public final void clearRegistrations(ConnectionResult result) {
        Iterator iterator = clientHandles.iterator();
        if (iterator.hasNext()) {
            ClientHandle handle = (ClientHandle)iterator.next();
            if (ObjectUtils.equal(result, ConnectionResult.RESULT_SUCCESS)) {
                client.disconnect();
            }
            Objects.requireNonNull(handle);
            throw null;
        }
        clientHandles.clear();
    }

    /**
     * Fails the registry with status code 20 and a message naming the cause, then arms message 9
     * after 5 s and message 11 after 120 s for this key. retryScheduled is set so a later connect
     * can cancel both.
     */
    public final void onConnectionLost(int reason) {
        // Drop any pending error
        clearLastResult();
        // Remember that delayed messages are scheduled so they can be cancelled
        retryScheduled = true;

        ApiClient registry = apiClient;
        String lastReason = client.getLastDisconnectReason();

        Objects.requireNonNull(registry);
        StringBuilder sb = new StringBuilder("The connection to Google Play services was lost");
        // Reasons 1 and 3 add a cause phrase; any other value keeps the base sentence. Example:
        // reason 3 with a last reason gives the base text, then " due to dead object exception.
        // Last reason for disconnect: " and that reason.
        if (reason == 1) {
            sb.append(" due to service disconnection.");
        } else if (reason == 3) {
            sb.append(" due to dead object exception.");
        }
        if (lastReason != null) {
            sb.append(" Last reason for disconnect: ");
            sb.append(lastReason);
        }
        registry.complete(true, new Status(20, sb.toString()));

        apiManager.handler.sendMessageDelayed(
                Message.obtain(apiManager.handler, 9, apiKey), 5000L);

        apiManager.handler.sendMessageDelayed(
                Message.obtain(apiManager.handler, 11, apiKey), 120000L);

        apiManager.storeProvider.entries.clear();


        Iterator iterator = listenerMap.values().iterator();
        if (iterator.hasNext()) {
            Objects.requireNonNull((ListenerHolder)iterator.next());
            throw null;
        }
    }

    /**
     * Walks a copy, so removing finished calls from pendingCalls does not disturb the loop. It
     * stops as soon as the client is no longer connected, leaving the rest queued; calls for which
     * processCall returns false also stay for a later drain.
     */
    public final void drainPendingCalls() {
        // Snapshot current queue
        ArrayList list = new ArrayList(pendingCalls);

        int i = 0;
        int length = list.size();
        while (i < length) {
            ApiResultCallback call = (ApiResultCallback) list.get(i);
            if (!client.isConnected()) {
                return;
            }

            if (processCall(call)) {
                pendingCalls.remove(call);
            }
            i++;
        }
    }

    /**
     * Returns the first requested feature that the service lacks or offers at a lower version, or
     * null when nothing is missing or the array is null or empty. Example: the service offers A at
     * version 3; asking for A at 4 returns that feature, A at 3 returns null.
     */
    public final Feature findMissingFeature(Feature[] features) {
        if (features != null && features.length != 0) {
            Feature[] available = client.getConnectionFeatures();
            // A null list from the client counts as offering no features.
            if (available == null) {
                available = new Feature[0];
            }

            ArrayMapBase versions = new SimpleArrayMap<>(available.length);
            for (Feature feature : available) {
                versions.put(feature.name, feature.getVersion());
            }

            for (Feature feature : features) {
                Long orDefault = (Long)versions.getOrDefault(feature.name, null);
                if (orDefault == null || orDefault < feature.getVersion()) {
                    return feature;
                }
            }
        }
        return null;
    }

    @Override
    public final void onConnected() {
        // Ensure we are on the handler thread
        if (Looper.myLooper() == apiManager.handler.getLooper()) {
            handleConnected();
        } else {
            // Off the handler looper, a TimeoutRunnable with 0 brings the work back to that
            // thread.
            apiManager.handler.post(new TimeoutRunnable(this, 0));
        }
    }


    public final void scheduleKeepAlive() {
        // Removing the earlier message first means repeated calls restart the keep-alive timer
        // instead of stacking messages.
        apiManager.handler.removeMessages(12, apiKey);
        apiManager.handler.sendMessageDelayed(
                apiManager.handler.obtainMessage(12, apiKey),
                apiManager.keepAliveInterval);
    }

    /**
     * Notifies the call's listener with apiClient and the sign-in flag before running it.
     */
    public final void executeCall(ApiResultCallback call) {
        call.notifyListener(apiClient, requiresSignIn());
        try {
            // A DeadObjectException counts as a suspension with reason 1 and is not rethrown;
            // processCall still reports the call as finished.
            call.doExecute(this);
        } catch (DeadObjectException e) {
            // Handle binder loss by suspending connection and logging
            onConnectionSuspended(1);
            client.setEndpointName("DeadObjectException thrown while running ApiCallRunner.");
        }
    }

    public final void cancelRetries() {
        if (retryScheduled) {
            apiManager.handler.removeMessages(11, apiKey);
            apiManager.handler.removeMessages(9, apiKey);
            retryScheduled = false;
        }
    }

    /**
     * Returns true when the call is done with, whether run or failed, and may leave the queue;
     * returns false when it must wait for a feature. Calls without feature requirements run
     * directly.
     */
    public final boolean processCall(ApiResultCallback call) {
        if (!(call instanceof ApiCallWithAvailability)) {
            executeCall(call);
            return true;
        }

        // Check feature availability first
        ApiCallWithAvailability featureCall = (ApiCallWithAvailability)call;
        Feature missing = findMissingFeature(featureCall.getRequiredFeatures(this));
        if (missing == null) {
            executeCall(call);
            return true;
        }

        String simpleName = client.getClass().getName();
        String featureName = missing.name;
        int classLen = simpleName.length();
        int featureLen = String.valueOf(featureName).length();
        StringBuilder sb = new StringBuilder(classLen + 77 + featureLen);


        // With the manager enabled and retry allowed, the first miss for this key and feature
        // stores a ProgressKey, arms message 15 after 5 s and message 16 after 120 s, and seeks
        // resolution with code 2. A repeat miss only restarts the 5 s message.
        if (apiManager.enabled && featureCall.allowsRetry(this)) {
            ProgressKey key = new ProgressKey(apiKey, missing);
            int idx = progressKeys.indexOf(key);
            if (idx >= 0) {
                ProgressKey existing = (ProgressKey) progressKeys.get(idx);
                apiManager.handler.removeMessages(15, existing);
                apiManager.handler.sendMessageDelayed(
                        Message.obtain(apiManager.handler, 15, existing), 5000L);
            } else {
                progressKeys.add(key);
                apiManager.handler.sendMessageDelayed(
                        Message.obtain(apiManager.handler, 15, key), 5000L);
                apiManager.handler.sendMessageDelayed(
                        Message.obtain(apiManager.handler, 16, key), 120000L);

                ConnectionResult result = new ConnectionResult(2, null, null);
                // The manager's startResolution is tried only when no coordinator accepts the
                // result.
                if (!forwardToCoordinator(result)) {
                    apiManager.startResolution(result, clientId);
                }
            }
            return false;
        }

        // Not enabled or no retry -> fail with exception
        featureCall.onException(new ResultException(missing));
        return true;
    }

    /**
     * Under the manager's shared LOCK, hands the result to resolutionCallback only when one exists
     * and this key is in pendingKeys. compareAndSet posts a ResolutionRunnable only when no state
     * is already pending, yet the method still returns true in that case.
     */
    public final boolean forwardToCoordinator(ConnectionResult result) {
        synchronized (ApiConnectionManager.LOCK) {
            ApiConnectionManager manager = apiManager;
            if (manager.resolutionCallback == null || !manager.pendingKeys.contains(apiKey)) {
                return false;
            }
            CancelableLifecycleCallback callback = apiManager.resolutionCallback;
            int i = clientId;
            Objects.requireNonNull(callback);
            ResolutionState state = new ResolutionState(result, i);
            if (callback.pending.compareAndSet(null, state)) {
                callback.handler.post(new ResolutionRunnable(callback, state));
            }

            return true;
        }
    }

    /**
     * Returns true, after setting the endpoint name, only when the client is connected,
     * listenerMap is empty and apiClient has no listeners or pending entries. When apiClient still
     * has work, it returns false and rearms the keep-alive if allowRetry is set.
     */
    public final boolean shouldTimeOut(boolean allowRetry) {
        Preconditions.checkHandlerThread(apiManager.handler);
        if (client.isConnected() && listenerMap.size() == 0) {
            if (!apiClient.listeners.isEmpty() || !apiClient.pending.isEmpty()) {
                if (allowRetry) {
                    scheduleKeepAlive();
                }
                return false;
            }
            client.setEndpointName("Timing out service connection.");
            return true;
        }
        return false;
    }

    public final void clearLastResult() {
        Preconditions.checkHandlerThread(apiManager.handler);
        lastResult = null;
    }

    /**
     * Does nothing while connected or connecting. Any availability code other than 0 fails the
     * attempt with that code. An IllegalStateException from the check is reported as code 10
     * together with the exception.
     */
    public final void connect() {
        Preconditions.checkHandlerThread(apiManager.handler);
        if (client.isConnected() || client.isConnectingOrConnected()) {
            return;
        }

        try {
            ApiConnectionManager manager = apiManager;
            int availability = manager.storeProvider.checkAvailability(manager.context, client);
            if (availability != 0) {
                ConnectionResult result = new ConnectionResult(availability, null, null);
                String name = client.getClass().getName();
                String resultStr = result.toString();
                StringBuilder sb = new StringBuilder(name.length() + 35 + resultStr.length());

                handleConnectionFailure(result, null);
                return;
            }
        } catch (IllegalStateException e) {
            // If we can't determine availability, treat as not available
            handleConnectionFailure(new ConnectionResult(10, null, null), e);
            return;
        }


        ApiKey.LifecycleListener current;

        ClientCallbacks callbacks = new ClientCallbacks(apiManager, current = client, apiKey);

        if (current.requiresAccount()) {
            SignInHelper helper = signInHelper;
            Objects.requireNonNull(helper, "null reference");

            // Any earlier sign-in client is released before a replacement is built, so the helper
            // holds only one.
            SignInClient previousClient = helper.signInClient;
            if (previousClient != null) {
                ((BaseServiceClient)previousClient).release();
            }

            helper.settings.settingsId = System.identityHashCode(helper);

            ClientFactory factory = helper.clientFactory;
            Context context = helper.context;

            Looper looper = helper.handler.getLooper();
            ClientSettings settings = helper.settings;
            helper.signInClient = (SignInClient) factory.build(context,
                    looper,
                    settings,
                    settings.options,
                    helper,
                    helper);

            // The helper shares the callbacks object that the main client connects with.
            helper.callbacks = callbacks;

            Set<Scope> set = helper.scopes;
            // Without scopes, the sign-in start is posted to the helper's handler; with scopes,
            // the client gets a fresh result delivery and is moved straight to state 2.
            if (set == null || set.isEmpty()) {
                helper.handler.post(new SignInStartTask(helper, 2));
            } else {
                BaseServiceClient gmsClient = (SignInGmsClient) helper.signInClient;
                gmsClient.resultDelivery = gmsClient.new SignInResultDelivery();
                gmsClient.setState(2, null);
            }
        }

        try {
            client.connect(callbacks);
        } catch (SecurityException se) {

            // Reported as code 10 with the exception, which fails any pending calls with that
            // exception.
            handleConnectionFailure(new ConnectionResult(10, null, null), se);
        }
    }

    /**
     * When connected, a call that processCall finishes rearms the keep-alive, and one waiting on a
     * feature is queued. When not connected, the call is queued first; a stored failure with a
     * resolution is replayed instead of reconnecting.
     */
    public final void enqueueCall(ApiResultCallback call) {
        Preconditions.checkHandlerThread(apiManager.handler);
        if (client.isConnected()) {
            if (processCall(call)) {
                scheduleKeepAlive();
                return;
            }
            pendingCalls.add(call);
            return;
        }

        pendingCalls.add(call);
        ConnectionResult result = lastResult;
        if (result != null && result.hasResolution()) {
            handleConnectionFailure(lastResult, null);
            return;
        }
        connect();
    }

    // Handles failed connection attempts and decides on resolution strategy
    public final void handleConnectionFailure(ConnectionResult result, Exception exception) {
        // Order matters. Code 4 fails everything with signedOutStatus. An empty queue only stores
        // the result. An exception fails every call with it. A disabled manager fails everything.
        // Otherwise type-2 calls fail first and the rest go to resolution or a retry.
        Preconditions.checkHandlerThread(apiManager.handler);

        SignInHelper helper = signInHelper;
        if (helper != null) {
            SignInClient signInClient = helper.signInClient;
            if (signInClient != null) {
                ((BaseServiceClient)signInClient).release();
            }
        }

        clearLastResult();
        apiManager.storeProvider.entries.clear();
        clearRegistrations(result);

        // Telemetry clients, except on error code 24, set telemetryDelayed and send message 19
        // after 300 s.
        if (client instanceof TelemetryServiceClient && result.errorCode != 24) {
            ApiConnectionManager manager = apiManager;
            manager.telemetryDelayed = true;

            manager.handler.sendMessageDelayed(manager.handler.obtainMessage(19), 300000L);
        }

        if (result.errorCode == 4) {
            failAll(ApiConnectionManager.signedOutStatus);
            return;
        }

        if (pendingCalls.isEmpty()) {
            // Kept for enqueueCall to replay when the next call arrives.
            lastResult = result;
            return;
        }

        if (exception != null) {
            Preconditions.checkHandlerThread(apiManager.handler);
            completePending(null, exception, false);
            return;
        }

        if (!apiManager.enabled) {
            failAll(ApiConnectionManager.createApiUnavailableStatus(apiKey, result));
            return;
        }

        // Fails only callbackType 2 calls; if that empties the queue, nothing is left to resolve.
        completePending(ApiConnectionManager.createApiUnavailableStatus(apiKey, result), null, true);
        if (pendingCalls.isEmpty()) {
            return;
        }

        // When neither the coordinator nor the manager takes the result, code 18 or an earlier
        // loss turns it into a retry via message 9 after 5 s; otherwise every remaining call
        // fails.
        if (!forwardToCoordinator(result) && !apiManager.startResolution(result, clientId)) {
            if (result.errorCode == 18) {
                retryScheduled = true;
            }

            if (retryScheduled) {
                apiManager.handler.sendMessageDelayed(Message.obtain(apiManager.handler, 9, apiKey), 5000L);
                return;
            }

            failAll(ApiConnectionManager.createApiUnavailableStatus(apiKey, result));
        }
    }



    /**
     * Fails every queued call and completes apiClient with canceledStatus. It then queues an
     * UnregisterCall per listener key through enqueueCall, which calls connect if the client is
     * down. Finally it clears handles with code 4 and, if still connected, hands a
     * StoreProviderAdapter to the client's handler.
     */
    public final void disconnectClient() {
        Preconditions.checkHandlerThread(apiManager.handler);

        Status status = ApiConnectionManager.canceledStatus;
        failAll(status);
        ApiClient registry = apiClient;
        Objects.requireNonNull(registry);
        registry.complete(false, status);

        // Unregister all listeners
        for (ListenerKey key : (ListenerKey[]) listenerMap.keySet().toArray(new ListenerKey[0])) {
            enqueueCall(new UnregisterCall(key, new TaskCompletionHelper<>()));
        }

        // Clear registrations
        clearRegistrations(new ConnectionResult(4, null, null));

        if (client.isConnected()) {
            client.deliverCallbackOnHandler(new StoreProviderAdapter(this));
        }
    }

    // Called when connection attempt fails
    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        // Unlike onConnected, this is not re-posted, so it must arrive on the handler thread for
        // the check in handleConnectionFailure to pass.
        handleConnectionFailure(connectionResult, null);
    }

    // Tells caller whether sign-in is required for client
    public final boolean requiresSignIn() {
        return client.requiresAccount();
    }

}
