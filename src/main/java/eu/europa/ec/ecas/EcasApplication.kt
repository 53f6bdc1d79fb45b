package eu.europa.ec.ecas

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.util.Log
import app.core.AppDeclaration
import app.core.AppState
import app.core.BaseApplication
import app.core.ConnectivityCallback
import app.core.GlobalContainer
import app.core.KoinAppAlreadyStartedException
import app.core.KoinBuilder
import app.core.LocalBroadcaster
import app.core.Logger3
import app.core.PreferenceStore2
import app.core.getKoin

/**
 * It holds the central reference to the global Application configured
 * for this app.
 */
class EcasApplication : BaseApplication() {

    companion object {
        /**
         * Just holds a reference to the current application used.
         */
        lateinit var currentApplication: EcasApplication
            private set
    }

    /**
     * Here we initialise the Logger interface, the dependency injection
     * container and the app state, and register the connectivity callback.
     */
    override fun onCreate() {
        super.onCreate()
        currentApplication = this
        val tree = ReleaseTree()
        require(tree !== Logger3) { "Cannot plant Timber into itself." }
        synchronized(Logger3.trees) {
            Logger3.trees.add(tree)
            Logger3.treeArray = Logger3.trees.toTypedArray()
        }
        Logger3.d("onCreate called")

        // Initialize our Dependency Injection Container
        val declaration = AppDeclaration(this)
        synchronized(GlobalContainer.lock) {
            val builder = KoinBuilder()
            if (GlobalContainer.instance != null) {
                throw KoinAppAlreadyStartedException()
            }
            GlobalContainer.instance = builder.container
            declaration.invoke(builder)
            builder.createEagerInstances()
        }

        // Update the app state from the stored setting
        AppState.instance().update(
                preferenceStore.readState(4)
                        == PreferenceStore2.Mode.Enabled)

        val builder: NetworkRequest.Builder = NetworkRequest.Builder()
        connectivityManagerProvider.registerNetworkCallback(builder.build(),
                ConnectivityCallback(this)
        )
    }

    private val connectivityManagerProvider: ConnectivityManager by lazy {
        getKoin().resolve(ConnectivityManager::class, null, null)
    }

    /**
     * This is a Timber logger for any release builds; it only
     * writes "error" and "wtf" messages to the log.
     */
    private class ReleaseTree : Logger3.Tree() {

        override fun isLoggable(priority: Int): Boolean {
            return priority >= Log.WARN
        }

        @SuppressLint("LogNotTimber")
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            if (!isLoggable(priority)) {
                return
            }
            when (priority) {
                Log.WARN -> {
                }
                Log.ERROR -> Log.e(tag ?: "", message, t)
                Log.ASSERT -> Log.wtf(tag ?: "", message, t)
            }
        }
    }

    private val broadcaster: LocalBroadcaster by lazy {
        getKoin().resolve(LocalBroadcaster::class, null, null)
    }

    /**
     * When constructed this is used to access the preference data.
     * Since we use dependency injection it must not be constructed until
     * after onCreate() has been called for the Application thus we use this
     * "delegate" for pseudo-dependency injection here.
     */
    private val preferenceStore: PreferenceStore2 by lazy {
        getKoin().resolve(PreferenceStore2::class, null, null)
    }
}
