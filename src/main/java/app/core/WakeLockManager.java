/*
 * Reference-counts holds on one Android PowerManager wake lock. The first acquire takes the lock,
 * and each acquire can push a timeout task onto a process-wide single-thread executor. When the
 * last hold is released, the lock is dropped and the timeout is cancelled. The instance lock
 * guards the count, the per-key counters, the deadline and the timeout future. acquireCount lives
 * outside it and only detects unmatched releases. If the package may update device stats, the
 * constructor attributes the lock to the app's uid through a WorkSource.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.WorkSource;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class WakeLockManager {
    /**
     * Upper bound on any timeout: 366 days, or 31,622,400,000 ms. It is also the timeout used when
     * acquire gets zero or a negative value.
     */
    public static final long MAX_TIMEOUT;
    public static final Object executorLock;
    /**
     * Volatile so the double-checked creation in the constructor publishes a fully built executor
     * to every instance.
     */
    public static volatile ScheduledExecutorService sharedExecutor = null;
    /**
     * Net acquire-minus-release calls, updated without the lock and used only to log a release
     * with no matching acquire.
     */
    public AtomicInteger acquireCount;
    /**
     * Elapsed-realtime millisecond point of the pending timeout; 0 when none is scheduled.
     */
    public long deadline;
    public final ScheduledExecutorService executor;
    public NoOpCloseable heldCloseable;
    public final Object lock;
    /**
     * Per-key hold counters; acquire and release key them by null.
     */
    public final HashMap mWakeLockUsers;
    public final String prefixedName;
    public final HashSet pendingTasks;
    public int refCount;
    /**
     * True means each release removes one hold; false means the first release drops all holds.
     */
    public boolean reentrant;
    public TimeSource timeSource;
    public ScheduledFuture timeoutFuture;
    public final PowerManager.WakeLock wakeLock;

    static {
        MAX_TIMEOUT = TimeUnit.DAYS.toMillis(366L);
        executorLock = new Object();
    }

    /**
     * Once refCount reaches zero, zeroes and clears the counters, cancels the timeout and releases
     * the wake lock. Example: after two acquires the first call leaves refCount at 1 and returns;
     * the second reaches 0 and tears down. Does nothing while not held.
     */
    public final void releaseIfIdle() {
        synchronized (this.lock) {
            if (!isHeld()) {
                return;
            }
            if (this.reentrant) {
                int i = this.refCount - 1;
                this.refCount = i;
                if (i > 0) {
                    return;
                }
            } else {
                this.refCount = 0;
            }
            flushPendingTasks();
            for (Object counter : this.mWakeLockUsers.values()) {
                ((Counter) counter).count = 0;
            }
            this.mWakeLockUsers.clear();
            ScheduledFuture scheduledFuture = this.timeoutFuture;
            if (scheduledFuture != null) {
                scheduledFuture.cancel(false);
                this.timeoutFuture = null;
                // Resetting deadline to 0 makes the next acquire always schedule a fresh timeout.
                this.deadline = 0L;
            }
            if (this.wakeLock.isHeld()) {
                try {
                    this.wakeLock.release();
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException from release() is logged; subclasses propagate.
                    if (!e.getClass().equals(RuntimeException.class)) {
                        throw e;
                    }
                    Log.e("WakeLock", String.valueOf(this.prefixedName).concat(" failed to release!"), e);
                } finally {
                    if (this.heldCloseable != null) {
                        this.heldCloseable = null;
                    }
                }
            } else {
                Log.e("WakeLock", String.valueOf(this.prefixedName).concat(" should be held!"));
            }
        }
    }

    /**
     * A timeout of zero or less uses the 366-day cap; larger values are clipped to it.
     */
    public final void acquire(long timeout) {
        this.acquireCount.incrementAndGet();
        long maxTimeout = MAX_TIMEOUT;
        long newDeadline = Long.MAX_VALUE;
        long effectiveTimeout = Math.max(Math.min(Long.MAX_VALUE, maxTimeout), 1L);
        if (timeout > 0L) {
            effectiveTimeout = Math.min(timeout, effectiveTimeout);
        }
        synchronized (this.lock) {
            // Only the first hold takes the underlying wake lock, which is acquired with no
            // timeout of its own.
            if (!isHeld()) {
                this.heldCloseable = NoOpCloseable.INSTANCE;
                this.wakeLock.acquire();
                Objects.requireNonNull(this.timeSource);
                SystemClock.elapsedRealtime();
            }
            this.refCount++;
            if (this.reentrant) {
                TextUtils.isEmpty(null);
            }
            Counter counter = (Counter) this.mWakeLockUsers.get(null);
            if (counter == null) {
                counter = new Counter(null);
                this.mWakeLockUsers.put(null, counter);
            }
            counter.count++;
            Objects.requireNonNull(this.timeSource);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // Guard against overflow when computing the absolute deadline.
            if (Long.MAX_VALUE - elapsedRealtime > effectiveTimeout) {
                newDeadline = elapsedRealtime + effectiveTimeout;
            }
            // The deadline only moves later. Example: acquire(5000) at time 1000 sets 6000.
            // acquire(2000) at time 2000 gives 4000 and changes nothing. acquire(8000) then gives
            // 10000 and reschedules.
            if (newDeadline > this.deadline) {
                this.deadline = newDeadline;
                ScheduledFuture future = this.timeoutFuture;
                if (future != null) {
                    future.cancel(false);
                }
                // The previous future, cancelled above without interrupting, is replaced by the
                // new task.
                this.timeoutFuture = this.executor.schedule(new TimeoutRunnable(this, 2), effectiveTimeout, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * An unmatched release is logged but still updates the counter and refCount.
     */
    public final void release() {
        if (this.acquireCount.decrementAndGet() < 0) {
            Log.e("WakeLock", String.valueOf(this.prefixedName).concat(" release without a matched acquire!"));
        }
        synchronized (this.lock) {
            if (this.reentrant) {
                TextUtils.isEmpty(null);
            }
            if (this.mWakeLockUsers.containsKey(null)) {
                Counter counter = (Counter) this.mWakeLockUsers.get(null);
                if (counter != null) {
                    int i = counter.count - 1;
                    counter.count = i;
                    if (i == 0) {
                        this.mWakeLockUsers.remove(null);
                    }
                }
            } else {
                String.valueOf(this.prefixedName).concat(" counter does not exist");
            }
            // Called while holding lock; Java monitors are reentrant, so the nested synchronized
            // in releaseIfIdle does not block.
            releaseIfIdle();
        }
    }

    /**
     * Reflects refCount, not PowerManager.WakeLock.isHeld; releaseIfIdle logs when the two
     * disagree.
     */
    public final boolean isHeld() {
        synchronized (this.lock) {
            return this.refCount > 0;
        }
    }

    public final void flushPendingTasks() {
        // Returns immediately when pendingTasks is empty; otherwise copies it, then empties the
        // set.
        if (this.pendingTasks.isEmpty()) {
            return;
        }
        ArrayList list = new ArrayList<>(this.pendingTasks);
        this.pendingTasks.clear();
        if (list.size() > 0) {
            EmptyMarker task = (EmptyMarker) list.get(0);
            throw null;
        }
    }

    public WakeLockManager(Context context) {
        String packageName = context.getPackageName();
        this.lock = new Object();
        this.refCount = 0;
        this.pendingTasks = new HashSet<>();
        this.reentrant = true;
        this.timeSource = TimeSource.SYSTEM_TIME_SOURCE;
        this.mWakeLockUsers = new HashMap<>();
        this.acquireCount = new AtomicInteger(0);
        Preconditions.checkNotEmpty("wake:com.google.firebase.iid.WakeLockHolder", "WakeLock: wakeLockName must not be empty");
        context.getApplicationContext();
        WorkSource workSource = null;
        this.heldCloseable = null;
        // The "*gcore*:" log prefix is added unless the context's package equals the package
        // string compared here.
        if (!"com.google.android.gms".equals(context.getPackageName())) {
            this.prefixedName = "wake:com.google.firebase.iid.WakeLockHolder".length() != 0
                    ? "*gcore*:".concat("wake:com.google.firebase.iid.WakeLockHolder") : new String("*gcore*:");
        } else {
            this.prefixedName = "wake:com.google.firebase.iid.WakeLockHolder";
        }
        PowerManager powerManager = (PowerManager) context.getSystemService("power");
        // A missing power service aborts construction before any wake lock exists.
        if (powerManager == null) {
            throw new NullReferenceException(new StringBuilder(29).append("expected a non-null reference", 0, 29).toString());
        }
        // Flag 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU running while held.
        this.wakeLock = powerManager.newWakeLock(1, "wake:com.google.firebase.iid.WakeLockHolder");
        Method addUidMethod = WorkSourceMethods.addUid;
        boolean canUpdateDeviceStats;
        if (context.getPackageManager() != null) {
            PackageManagerWrapper wrapper = WorkSourceHelper.setDefaultImpl(context);
            String ownPackageName = context.getPackageName();
            // 0 is PackageManager.PERMISSION_GRANTED; without it, no WorkSource is attached.
            canUpdateDeviceStats = wrapper.context.getPackageManager()
                    .checkPermission("android.permission.UPDATE_DEVICE_STATS", ownPackageName) == 0;
        } else {
            canUpdateDeviceStats = false;
        }
        // Attribute the wake lock to the package when allowed to update device stats.
        if (canUpdateDeviceStats) {
            int flags = ProcessFlags.flags;
            if (packageName == null || packageName.trim().isEmpty()) {
                packageName = context.getPackageName();
            }
            // Any lookup failure leaves the block with workSource still null, so setWorkSource is
            // skipped.
            lookup: {
                if (context.getPackageManager() != null && packageName != null) {
                    ApplicationInfo info;
                    try {
                        info = WorkSourceHelper.setDefaultImpl(context).getApplicationInfo(packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e("WorkSourceUtil",
                                packageName.length() != 0 ? "Could not find package: ".concat(packageName)
                                : new String("Could not find package: "));
                        break lookup;
                    }
                    if (info == null) {
                        Log.e("WorkSourceUtil",
                                packageName.length() != 0
                                ? "Could not get applicationInfo from package: ".concat(packageName)
                                : new String("Could not get applicationInfo from package: "));
                    } else {
                        int uid = info.uid;
                        workSource = new WorkSource();
                        Method addUidAndNameMethod = WorkSourceMethods.addUidAndName;
                        // The uid-and-name method is preferred and uid-only is the fallback. If
                        // neither was found by reflection, the empty WorkSource is still applied.
                        if (addUidAndNameMethod != null) {
                            try {
                                addUidAndNameMethod.invoke(workSource, uid, packageName);
                            } catch (Exception e) {
                                Log.wtf("WorkSourceUtil", "Unable to assign blame through WorkSource", e);
                            }
                        } else {
                            Method addUid = WorkSourceMethods.addUid;
                            if (addUid != null) {
                                try {
                                    addUid.invoke(workSource, uid);
                                } catch (Exception e) {
                                    Log.wtf("WorkSourceUtil", "Unable to assign blame through WorkSource", e);
                                }
                            }
                        }
                    }
                }
            }
            if (workSource != null) {
                try {
                    this.wakeLock.setWorkSource(workSource);
                } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
                    Log.wtf("WakeLock", e.toString());
                }
            }
        }
        // The unlocked read is the fast path; the second read under executorLock stops two
        // constructors from each creating a pool.
        ScheduledExecutorService service = sharedExecutor;
        if (service == null) {
            synchronized (executorLock) {
                service = sharedExecutor;
                if (service == null) {
                    service = Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1));
                    sharedExecutor = service;
                }
            }
        }
        this.executor = service;
    }
}
