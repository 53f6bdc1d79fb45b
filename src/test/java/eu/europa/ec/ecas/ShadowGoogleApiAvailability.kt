/*
 * Robolectric shadow whose availability check ignores its arguments and returns the shared
 * companion result. It applies only where @Config names it and instruments
 * com.google.android.gms.common, as the tests here do.
 */
package eu.europa.ec.ecas

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for an installed Google Play services app, which Robolectric's device lacks: the
 * availability check answers what the run sets (SUCCESS unless told otherwise).
 */
@Implements(GoogleApiAvailability::class)
class ShadowGoogleApiAvailability {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context, minApkVersion: Int): Int = result

    companion object {
        @JvmStatic
        var result = ConnectionResult.SUCCESS
    }
}
