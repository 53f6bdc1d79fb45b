/*
 * Sets up the app process: onCreate stores the instance in the companion for global access,
 * installs a release logger, starts the Koin container, then sets crash-report collection from a
 * stored feature mode and registers a network callback. The lazy service fields are resolved from
 * Koin on first read, so they work only after startKoin has run in onCreate.
 */
package eu.europa.ec.ecas

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.util.Log
import android.app.Application
import app.core.AppDeclaration
import app.core.ConnectivityCallback
import app.core.LocalBroadcaster
import app.core.FeatureStore
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.android.ext.android.getKoin
import org.koin.core.context.startKoin
import timber.log.Timber

/**
 * It holds the central reference to the global Application configured
 * for this app.
 */
class EcasApplication : Application() {

    companion object {
        /**
         * Just holds a reference to the current application used.
         */
        lateinit var currentApplication: EcasApplication
            /**
             * Only this class can assign it, which onCreate does; reading it before then throws
             * because the lateinit field is still uninitialised.
             */
            private set

        val instance: EcasApplication get() = currentApplication
        val appContext: android.content.Context get() = currentApplication
    }

    /**
     * Here we initialise the Logger interface, the dependency injection
     * container and the app state, and register the connectivity callback.
     */
    override fun onCreate() {
        super.onCreate()
        currentApplication = this
        Timber.plant(ReleaseTree())
        Timber.d("onCreate called")

        // Initialize our Dependency Injection Container
        startKoin(AppDeclaration(this))

        // Update the app state from the stored setting
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(
                preferenceStore.readState(4)
                        == FeatureStore.Mode.Enabled.INSTANCE)

        // Nothing is added to the builder, so the request carries only its default capabilities
        // when the callback is registered.
        val builder: NetworkRequest.Builder = NetworkRequest.Builder()
        connectivityManagerProvider.registerNetworkCallback(builder.build(),
                ConnectivityCallback(this)
        )
    }

    /**
     * First read inside onCreate, after the container has started.
     */
    private val connectivityManagerProvider: ConnectivityManager by lazy {
        getKoin().get(ConnectivityManager::class, null, null)
    }

    /**
     * This is a Timber logger for any release builds; it only
     * writes "error" and "wtf" messages to the log.
     */
    private class ReleaseTree : Timber.Tree() {

        override fun isLoggable(priority: Int): Boolean {
            // Warnings and above pass this filter; for example DEBUG and INFO are rejected, while
            // WARN, ERROR and ASSERT reach log().
            return priority >= Log.WARN
        }

        @SuppressLint("LogNotTimber")
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            if (!isLoggable(priority)) {
                return
            }
            // Among the priorities that pass, WARN maps to an empty branch and writes nothing, so
            // only ERROR and ASSERT reach Logcat; a null tag becomes an empty one.
            when (priority) {
                Log.WARN -> {
                }
                Log.ERROR -> Log.e(tag ?: "", message, t)
                Log.ASSERT -> Log.wtf(tag ?: "", message, t)
            }
        }
    }

    internal val broadcaster: LocalBroadcaster by lazy {
        getKoin().get(LocalBroadcaster::class, null, null)
    }

    /**
     * When constructed this is used to access the preference data.
     * Since we use dependency injection it must not be constructed until
     * after onCreate() has been called for the Application thus we use this
     * "delegate" for pseudo-dependency injection here.
     */
    private val preferenceStore: FeatureStore by lazy {
        getKoin().get(FeatureStore::class, null, null)
    }
}
