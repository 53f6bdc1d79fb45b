// Stand-in for Firebase Crashlytics (crash reporting is an outside service): it only keeps the
// collection flag that the app sets from its crash-reporting setting; nothing is reported.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    /**
     * This starts false here, while real Crashlytics collects by default.
     */
    var isCrashlyticsCollectionEnabled: Boolean = false
        private set

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        isCrashlyticsCollectionEnabled = enabled
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
