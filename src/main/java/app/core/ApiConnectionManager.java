/*
 * Routes API client work through one Handler so that client creation, connection, request queuing,
 * failure delivery, keep-alive checks and telemetry batching run on a single looper thread.
 * Callers get the shared instance from getInstance and either call its methods or post messages to
 * callbackHandler, whose what codes handleMessage dispatches on. Connections live in clients,
 * keyed by API key. resumableKeys collects the keys of sign-in clients so message 10 can tear them
 * down together, and sessionCount lets queued requests from a stale session be rejected. A
 * connection error first tries to start a user resolution and otherwise fails that client's queued
 * calls.
 */
package app.core;

import android.app.ActivityManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiActivity;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements Handler.Callback so that callbackHandler, built with this object, hands each message
 * to handleMessage; returning false lets the Handler handle the message itself.
 */
public final class ApiConnectionManager implements Handler.Callback {
    /**
     * Set lazily by getInstance under instanceLock; later calls return this same object.
     */
    public static ApiConnectionManager instance;
    public static final Status signOutInProgressStatus = new Status(4, "Sign-out occurred while this API call was in progress.");
    public static final Status signedOutStatus = new Status(4, "The user must be signed in to make this API call.");
    public static final Object instanceLock = new Object();
    /**
     * Starts true and is cleared in the constructor on devices reporting the automotive feature;
     * being volatile, a write is seen by other threads without locking.
     */
    public volatile boolean enabled;
    public SignInDialog signInDialog;
    /**
     * Telemetry features gathered by message 18 until message 17, or a full or mismatched batch,
     * flushes them; null when nothing is waiting.
     */
    public ConnectionBatch pendingBatch;
    public TelemetryLogger telemetryLogger;
    public final CallbackHandler callbackHandler;
    public final AvailabilityChecker availabilityChecker;
    public final Context context;
    /**
     * Initial capacity 5 and concurrency level 1, holding one ClientConnection per ApiKey2; filled
     * by getOrCreateClient and cleared of entries here only by message 10.
     */
    public final ConcurrentHashMap clients = new ConcurrentHashMap(5, 0.75f, 1);
    /**
     * Delay in milliseconds before each client's keep-alive check (message 12): 10000 by default,
     * and 300000 when message 1 carries false or when message 6 finds the process not flagged
     * background.
     */
    public long keepAliveTime = 10000;
    public final RemoteConfig remoteConfig = new RemoteConfig();
    public boolean telemetryDisabled = false;
    public final AtomicInteger clientIdGenerator = new AtomicInteger(1);
    /**
     * Current session number; a request for a sign-in client posted with a different sessionId is
     * failed instead of queued.
     */
    public final AtomicInteger sessionCount = new AtomicInteger(0);
    public final ArraySet pendingKeys = new ArraySet(0);
    /**
     * Keys of clients that required sign-in when fetched; message 10 disconnects and removes each
     * of them, then empties the set.
     */
    public final ArraySet resumableKeys = new ArraySet(0);

    /**
     * The given looper runs handleMessage, so every posted message executes on that looper's
     * thread.
     */
    public ApiConnectionManager(Context context, Looper looper) {
        AvailabilityChecker availabilityChecker = AvailabilityChecker.INSTANCE;
        this.enabled = true;
        this.context = context;
        this.callbackHandler = new CallbackHandler(looper, this);
        this.availabilityChecker = availabilityChecker;
        PackageManager packageManager = context.getPackageManager();
        // The automotive check is cached in a static, so only the first manager queries the
        // package manager.
        if (FeatureFlags.isAutomotive == null) {
            boolean z = false;
            // Both a modern SDK and the system feature are needed; otherwise false is cached.
            if (SdkVersion.isModernSdk() && packageManager.hasSystemFeature("android.hardware.type.automotive")) {
                z = true;
            }
            FeatureFlags.isAutomotive = Boolean.valueOf(z);
        }
        if (FeatureFlags.isAutomotive.booleanValue()) {
            this.enabled = false;
        }
        // Foreground tracking (message 6) is posted rather than run here, so it executes on the
        // handler's looper after construction finishes.
        CallbackHandler callbackHandler = this.callbackHandler;
        callbackHandler.sendMessage(callbackHandler.obtainMessage(6));
    }

    /**
     * Sends the waiting batch to the lazily created TelemetryLogger when its batchId is positive
     * or telemetry is enabled, and drops it otherwise. Either way pendingBatch becomes null, so a
     * second call does nothing. Example: a batch with batchId 0 while the remote value is 1 is
     * discarded unlogged.
     */
    public final void flushPendingBatch() {
        ConnectionBatch connectionBatch = this.pendingBatch;
        if (connectionBatch != null) {
            if (connectionBatch.batchId > 0 || isTelemetryEnabled()) {
                if (this.telemetryLogger == null) {
                    this.telemetryLogger = new TelemetryLogger(this.context);
                }
                this.telemetryLogger.log(connectionBatch);
            }
            this.pendingBatch = null;
        }
    }

    /**
     * Returns false once telemetryDisabled is set; otherwise telemetry is on when the remote
     * config entry is missing (default -1) or 0, and any other value, such as 1, turns it off.
     */
    public final boolean isTelemetryEnabled() {
        if (this.telemetryDisabled) {
            return false;
        }
        // Throws NullPointerException before the config is read if no options are available.
        Objects.requireNonNull(ApiOptions2.getOptions());
        int intValue = this.remoteConfig.values.get(203400000, -1);
        return intValue == -1 || intValue == 0;
    }

    /**
     * When no resolution can be started, posts message 5 with the client id in arg1, so that
     * client's queued calls are failed on the handler thread rather than here.
     */
    public final void reportError(ConnectionResult connectionResult, int i) {
        if (!startResolution(connectionResult, i)) {
            CallbackHandler callbackHandler = this.callbackHandler;
            callbackHandler.sendMessage(callbackHandler.obtainMessage(5, i, 0, connectionResult));
        }
    }

    /**
     * Reuses the connection stored under the API's key or creates and stores one, then calls
     * connect in both cases, so each call also prompts an existing client to connect.
     */
    public final ClientConnection getOrCreateClient(GoogleApi googleApi) {
        ConcurrentHashMap concurrentHashMap = this.clients;
        ApiKey2 apiKey2 = googleApi.apiKey;
        ClientConnection clientConnection = (ClientConnection) concurrentHashMap.get(apiKey2);
        if (clientConnection == null) {
            clientConnection = new ClientConnection(this, googleApi);
            this.clients.put(apiKey2, clientConnection);
        }
        // Sign-in clients are remembered so that message 10 can remove them later.
        if (clientConnection.requiresSignIn()) {
            this.resumableKeys.add(apiKey2);
        }
        clientConnection.connect();
        return clientConnection;
    }

    /**
     * Each case reads its argument from obj or arg1 in the form its sender posted it, and returns
     * true when handled or false for an unknown code.
     */
    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        boolean z;
        ClientConnection clientConnection2;
        int i2 = message.what;
        switch (i2) {
            case 1:
                // true gives 10000 ms and false gives 300000 ms; every scheduled keep-alive check
                // is then cancelled and one is rescheduled per client after the new delay.
                this.keepAliveTime = true != ((Boolean) message.obj).booleanValue() ? 300000L : 10000L;
                this.callbackHandler.removeMessages(12);
                for (Iterator iterator = this.clients.keySet().iterator(); iterator.hasNext(); ) {
                    ApiKey2 apiKey23 = (ApiKey2) iterator.next();
                    CallbackHandler callbackHandler = this.callbackHandler;
                    callbackHandler.sendMessageDelayed(callbackHandler.obtainMessage(12, apiKey23), this.keepAliveTime);
                }
                return true;
            case 2:
                ((ClientHandle) message.obj).getClass();
                throw null;
            case 3:
                // Clears each client's stored last result before reconnecting it.
                for (ClientConnection clientConnection3 : (Collection<ClientConnection>) this.clients.values()) {
                    clientConnection3.clearLastResult();
                    clientConnection3.connect();
                }
                return true;
            case 4:
            case 8:
            case 13:
                // A request for a missing client creates it first. A sign-in client accepts the
                // call only if sessionId matches sessionCount; for example, sessionCount 3 against
                // sessionId 2 fails the call with signOutInProgressStatus and disconnects the
                // client.
                ApiRequestMessage apiRequestMessage = (ApiRequestMessage) message.obj;
                ClientConnection clientConnection4 = (ClientConnection) this.clients.get(apiRequestMessage.api.apiKey);
                if (clientConnection4 == null) {
                    clientConnection4 = getOrCreateClient(apiRequestMessage.api);
                }
                if (!clientConnection4.requiresSignIn() || this.sessionCount.get() == apiRequestMessage.sessionId) {
                    clientConnection4.enqueueCall(apiRequestMessage.callback);
                } else {
                    apiRequestMessage.callback.fail(signOutInProgressStatus);
                    clientConnection4.disconnectClient();
                }
                return true;
            case 5:
                int i3 = message.arg1;
                ConnectionResult connectionResult = (ConnectionResult) message.obj;
                // Linear search for the client whose clientId equals arg1; clientConnection2 stays
                // null when none matches, and that case is only logged.
                Iterator it = this.clients.values().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        clientConnection2 = null;
                        break;
                    }
                    clientConnection2 = (ClientConnection) it.next();
                    if (clientConnection2.clientId == i3) {
                        break;
                    }
                }
                if (clientConnection2 == null) {
                    StringBuilder sb = new StringBuilder(76);
                    sb.append("Could not find API instance ");
                    sb.append(i3);
                    sb.append(" while trying to fail enqueued calls.");
                    Log.wtf("GoogleApiManager", sb.toString(), new Exception());
                } else if (connectionResult.errorCode == 13) {
                    AvailabilityChecker availabilityChecker = this.availabilityChecker;
                    int i4 = connectionResult.errorCode;
                    availabilityChecker.getClass();
                    AtomicBoolean atomicBoolean = AvailabilityState.flag;
                    clientConnection2.failAll(new Status(17, "Error resolution was canceled by the user, original error message: " + ConnectionResult.getErrorString(i4) + ": " + connectionResult.errorMessage));
                } else {
                    clientConnection2.failAll(createApiUnavailableStatus(clientConnection2.apiKey, connectionResult));
                }
                return true;
            case 6:
                // Foreground tracking needs an Application; with any other application context
                // this message does nothing.
                if (this.context.getApplicationContext() instanceof Application) {
                    ForegroundObserver.install((Application) this.context.getApplicationContext());
                    ForegroundObserver foregroundObserver = ForegroundObserver.instance;
                    ForegroundListener foregroundListener = new ForegroundListener(this);
                    foregroundObserver.getClass();
                    synchronized (foregroundObserver) {
                        foregroundObserver.listeners.add(foregroundListener);
                    }
                    // If the process is not yet marked foreground, it is marked foreground now and
                    // also flagged background when its memory state reports importance above 100.
                    if (!foregroundObserver.foreground.get()) {
                        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
                        ActivityManager.getMyMemoryState(runningAppProcessInfo);
                        if (!foregroundObserver.foreground.getAndSet(true) && runningAppProcessInfo.importance > 100) {
                            foregroundObserver.background.set(true);
                        }
                    }
                    if (foregroundObserver.background.get()) {
                        z = true;
                    } else {
                        z = false;
                    }
                    // keepAliveTime becomes 300000 unless the process was flagged background.
                    if (!z) {
                        this.keepAliveTime = 300000L;
                    }
                }
                return true;
            case 7:
                getOrCreateClient((GoogleApi) message.obj);
                return true;
            case 9:
                // Reconnects only a client that is still resuming; unknown keys are ignored.
                if (this.clients.containsKey(message.obj)) {
                    ClientConnection clientConnection5 = (ClientConnection) this.clients.get(message.obj);
                    Preconditions.checkHandlerThread(clientConnection5.manager.callbackHandler);
                    if (clientConnection5.resuming) {
                        clientConnection5.connect();
                    }
                }
                return true;
            case 10:
                // Each listed key is removed from clients and its connection disconnected; keys
                // with no connection are skipped, and the set is cleared after the loop.
                Iterator it2 = this.resumableKeys.iterator();
                while (true) {
                    IteratorWrapper.Cursor cursor = (IteratorWrapper.Cursor) it2;
                    if (cursor.hasNext()) {
                        ClientConnection clientConnection6 = (ClientConnection) this.clients.remove((ApiKey2) cursor.next());
                        if (clientConnection6 != null) {
                            clientConnection6.disconnectClient();
                        }
                    } else {
                        this.resumableKeys.clear();
                        return true;
                    }
                }
            case 11:
                if (this.clients.containsKey(message.obj)) {
                    ClientConnection clientConnection7 = (ClientConnection) this.clients.get(message.obj);
                    Preconditions.checkHandlerThread(clientConnection7.manager.callbackHandler);
                    // A resuming client that times out stops retrying and has all queued calls
                    // failed, with status 21 when the Play services availability code is 18 and 22
                    // otherwise, and then the timeout is recorded.
                    if (clientConnection7.resuming) {
                        Status apiUnavailableStatus;
                        clientConnection7.cancelRetries();
                        if (clientConnection7.manager.availabilityChecker.getGooglePlayServicesCode(clientConnection7.manager.context) == 18) {
                            apiUnavailableStatus = new Status(21, "Connection timed out waiting for Google Play services update to complete.");
                        } else {
                            apiUnavailableStatus = new Status(22, "API failed to connect while resuming due to an unknown error.");
                        }
                        clientConnection7.failAll(apiUnavailableStatus);
                        clientConnection7.retries.recordTimeout("Timing out connection while resuming.");
                    }
                }
                return true;
            case 12:
                // Keep-alive check scheduled by message 1.
                if (this.clients.containsKey(message.obj)) {
                    ((ClientConnection) this.clients.get(message.obj)).shouldTimeOut(true);
                }
                return true;
            case 14:
                ((ApiStatusNotifier) message.obj).getClass();
                if (!this.clients.containsKey(null)) {
                    throw null;
                }
                ((ClientConnection) this.clients.get(null)).shouldTimeOut(false);
                throw null;
            case 15:
                ProgressKey progressKey = (ProgressKey) message.obj;
                if (this.clients.containsKey(progressKey.apiKey)) {
                    ClientConnection clientConnection9 = (ClientConnection) this.clients.get(progressKey.apiKey);
                    // Acts only while the key is still pending and the client is not resuming: it
                    // reconnects while retries remain and otherwise drains the pending calls.
                    if (clientConnection9.pendingProgress.contains(progressKey) && !clientConnection9.resuming) {
                        if (!clientConnection9.retries.isExhausted()) {
                            clientConnection9.connect();
                        } else {
                            clientConnection9.drainPendingCalls();
                        }
                    }
                }
                return true;
            case 16:
                ProgressKey progressKey2 = (ProgressKey) message.obj;
                if (this.clients.containsKey(progressKey2.apiKey)) {
                    ClientConnection clientConnection10 = (ClientConnection) this.clients.get(progressKey2.apiKey);
                    // Only the call that actually removes the key acts; both scheduled progress
                    // messages for that key are cancelled so neither fires later.
                    if (clientConnection10.pendingProgress.remove(progressKey2)) {
                        clientConnection10.manager.callbackHandler.removeMessages(15, progressKey2);
                        clientConnection10.manager.callbackHandler.removeMessages(16, progressKey2);
                        Feature feature = progressKey2.feature;
                        // Matching calls are collected first and removed afterwards, because
                        // removing from the LinkedList while iterating over it would throw
                        // ConcurrentModificationException.
                        ArrayList arrayList = new ArrayList(clientConnection10.pendingCalls.size());
                        Iterator it3 = ((LinkedList) clientConnection10.pendingCalls).iterator();
                        while (it3.hasNext()) {
                            ApiResultCallback apiResultCallback = (ApiResultCallback) it3.next();
                            if (apiResultCallback instanceof ApiCallWithAvailability) {
                                Feature[] requiredFeatures = ((ApiCallWithAvailability) apiResultCallback).getRequiredFeatures(clientConnection10);
                                if (requiredFeatures != null) {
                                    int length = requiredFeatures.length;
                                    int i5 = 0;
                                    // i5 ends as the feature's index in requiredFeatures, or -1 if
                                    // it is absent; calls whose feature list is null are left
                                    // queued.
                                    while (true) {
                                        if (i5 >= length) {
                                            i5 = -1;
                                            break;
                                        } else if (!ObjectUtils.areEqual(requiredFeatures[i5], feature)) {
                                            i5++;
                                        } else {
                                            break;
                                        }
                                    }
                                    if (i5 >= 0) {
                                        arrayList.add(apiResultCallback);
                                    }
                                }
                            }
                        }
                        int size = arrayList.size();
                        // Each collected call leaves the queue and is completed with a
                        // ResultException naming the feature.
                        for (int i6 = 0; i6 < size; i6++) {
                            ApiResultCallback apiResultCallback2 = (ApiResultCallback) arrayList.get(i6);
                            ((LinkedList) clientConnection10.pendingCalls).remove(apiResultCallback2);
                            apiResultCallback2.onException(new ResultException(feature));
                        }
                    }
                }
                return true;
            case 17:
                // Timer posted when a batch starts.
                flushPendingBatch();
                return true;
            case 18:
                TelemetryMessage telemetryMessage = (TelemetryMessage) message.obj;
                long j = telemetryMessage.delayMs;
                Feature2 feature2 = telemetryMessage.feature;
                // A zero delay logs a one-feature batch at once, bypassing pendingBatch and the
                // telemetry check in flushPendingBatch.
                if (j == 0) {
                    ConnectionBatch connectionBatch2 = new ConnectionBatch(telemetryMessage.batchId, Arrays.asList(feature2));
                    if (this.telemetryLogger == null) {
                        this.telemetryLogger = new TelemetryLogger(this.context);
                    }
                    this.telemetryLogger.log(connectionBatch2);
                } else {
                    ConnectionBatch connectionBatch3 = this.pendingBatch;
                    if (connectionBatch3 != null) {
                        List list = connectionBatch3.features;
                        // A batch with a different batchId, or one already holding maxSize
                        // features, is flushed first; otherwise the feature is appended. Example:
                        // with maxSize 2 and pending batch 5 holding two features, a new feature
                        // for batch 5 flushes the old batch and starts a new one.
                        if (connectionBatch3.batchId != telemetryMessage.batchId || (list != null && list.size() >= telemetryMessage.maxSize)) {
                            this.callbackHandler.removeMessages(17);
                            flushPendingBatch();
                        } else {
                            ConnectionBatch connectionBatch5 = this.pendingBatch;
                            if (connectionBatch5.features == null) {
                                connectionBatch5.features = new ArrayList();
                            }
                            connectionBatch5.features.add(feature2);
                        }
                    }
                    // Starts a new batch when none existed or one was just flushed, and schedules
                    // its flush after delayMs; appends do not reschedule, so a batch is flushed
                    // delayMs after it started.
                    if (this.pendingBatch == null) {
                        ArrayList arrayList2 = new ArrayList();
                        arrayList2.add(feature2);
                        this.pendingBatch = new ConnectionBatch(telemetryMessage.batchId, arrayList2);
                        CallbackHandler callbackHandler2 = this.callbackHandler;
                        callbackHandler2.sendMessageDelayed(callbackHandler2.obtainMessage(17), telemetryMessage.delayMs);
                    }
                }
                return true;
            case 19:
                this.telemetryDisabled = false;
                return true;
            default:
                return false;
        }
    }

    /**
     * Creates the single manager on first use from the application context and
     * ConnectionSupervisor's looper, under instanceLock so concurrent first calls build only one;
     * the context passed on later calls is ignored.
     */
    public static ApiConnectionManager getInstance(Context context) {
        ApiConnectionManager apiConnectionManager;
        synchronized (instanceLock) {
            if (instance == null) {
                Looper looper = ConnectionSupervisor.getInstance().getLooper();
                Context applicationContext = context.getApplicationContext();
                Object obj = AvailabilityChecker.LOCK;
                AvailabilityChecker availabilityChecker = AvailabilityChecker.INSTANCE;
                instance = new ApiConnectionManager(applicationContext, looper);
            }
            apiConnectionManager = instance;
        }
        return apiConnectionManager;
    }

    /**
     * Builds a status that names the API and the failed result's text, and carries the result's
     * pendingIntent along with the result itself.
     */
    public static Status createApiUnavailableStatus(ApiKey2 apiKey2, ConnectionResult connectionResult) {
        String str = apiKey2.api.name;
        String valueOf = String.valueOf(connectionResult);
        // Capacity is the 63 characters of fixed text plus the lengths of the name and the result
        // text; String.valueOf turns a null name into "null".
        StringBuilder sb = new StringBuilder(String.valueOf(str).length() + 63 + valueOf.length());
        sb.append("API: ");
        sb.append(str);
        sb.append(" is not available on this device. Connection failed with: ");
        sb.append(valueOf);
        return new Status(1, 17, sb.toString(), connectionResult.pendingIntent, connectionResult);
    }

    /**
     * Returns true only when a resolution was started. It returns false on a restricted device, or
     * when there is neither a pendingIntent on the result nor one built from the checker's
     * resolution intent. Otherwise the intent is wrapped for GoogleApiActivity with the client id
     * i and started through the checker.
     */
    public final boolean startResolution(ConnectionResult connectionResult, int i) {
        PendingIntent pendingIntent;
        Context context = this.context;
        AvailabilityChecker availabilityChecker = this.availabilityChecker;
        availabilityChecker.getClass();
        if (DeviceCheck.isRestricted(context)) {
            return false;
        }
        if (connectionResult.hasResolution()) {
            pendingIntent = connectionResult.pendingIntent;
        } else {
            Intent errorResolutionIntent = availabilityChecker.getErrorResolutionIntent(context, connectionResult.errorCode, null);
            if (errorResolutionIntent == null) {
                pendingIntent = null;
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, errorResolutionIntent, PendingIntentFlags.FLAGS | 134217728);
            }
        }
        if (pendingIntent == null) {
            return false;
        }
        int i2 = connectionResult.errorCode;
        availabilityChecker.startResolutionIntent(context, i2,
                PendingIntent.getActivity(context, 0, GoogleApiActivity.Code(context, pendingIntent, i, true),
                        PendingFlags.extraFlags | 134217728));
        return true;
    }
}
