/*
 * Configures a Koin application when startKoin calls it: it registers the Android application as
 * the context and loads only the data and security modules.
 */
package app.core

import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication

/**
 * The declaration startKoin runs: the application context and the app's modules.
 */
class AppDeclaration(private val application: Application) : (KoinApplication) -> Unit {
    override fun invoke(koinApplication: KoinApplication) {
        koinApplication.androidContext(application)
        koinApplication.modules(AppModules.dataModule, AppModules.securityModule)
    }
}
