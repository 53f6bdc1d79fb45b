/*
 * Process-wide singleton that tracks when the app UI moves to the background and back, and tells
 * its listeners about each change. register hooks it into the application's activity and component
 * callbacks once. A TRIM_MEMORY_UI_HIDDEN trim marks the app backgrounded and notifies listeners
 * with true. The next activity creation or resume clears the mark and notifies them with false.
 * Compare-and-set on backgrounded makes each change notify only once, and the instance lock guards
 * both registration and the listener list.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ForegroundObserver implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    public static final ForegroundObserver instance = new ForegroundObserver();
    /**
     * False at start, so launching the app sends no notification until a UI-hidden trim has first
     * set it.
     */
    public final AtomicBoolean backgrounded = new AtomicBoolean(false);
    public final AtomicBoolean foreground = new AtomicBoolean(false);
    public final ArrayList<Listener> listeners = new ArrayList<>();
    /**
     * Read and written only under the instance lock, so concurrent register calls cannot add the
     * callbacks twice.
     */
    public boolean registered;

    public interface Listener {
        void onForegroundChanged(boolean backgrounded);
    }

    /**
     * Safe to call more than once; later calls find registered set and do nothing.
     */
    public static final void register(Application application) {
        ForegroundObserver foregroundObserver = instance;
        synchronized (foregroundObserver) {
            if (!foregroundObserver.registered) {
                application.registerActivityLifecycleCallbacks(foregroundObserver);
                application.registerComponentCallbacks(foregroundObserver);
                foregroundObserver.registered = true;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onTrimMemory(int level) {
        // The app's UI went to the background
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN && this.backgrounded.compareAndSet(false, true)) {
            this.foreground.set(true);
            notifyListeners(true);
        }
    }

    /**
     * Listeners run while the instance lock is held. A listener that changes the list during its
     * own callback makes the iterator throw ConcurrentModificationException.
     */
    public final void notifyListeners(boolean backgrounded) {
        synchronized (instance) {
            Iterator<Listener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onForegroundChanged(backgrounded);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Only the first creation after going to the background wins the compare-and-set, so only
        // it sends false.
        boolean compareAndSet = this.backgrounded.compareAndSet(true, false);
        this.foreground.set(true);
        if (compareAndSet) {
            notifyListeners(false);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Same transition as onActivityCreated: resuming from the background notifies once, while
        // ordinary resumes send nothing.
        boolean compareAndSet = this.backgrounded.compareAndSet(true, false);
        this.foreground.set(true);
        if (compareAndSet) {
            notifyListeners(false);
        }
    }
}
