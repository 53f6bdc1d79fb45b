/*
 * Checks which rows the main menu offers and what it shows, against the server configured through
 * the rule. Each test builds a MenuActivity and then calls settle, which waits until the version
 * result is in VersionCache, because both the Initialise row and the upgrade message depend on
 * that result. rows reads each row's heading and enabled flag through the adapter. Some tests also
 * reach shared objects through the Koin global context: the preference store to mark enrolment
 * complete, the REST service to hold back the check, and the local broadcaster to send messages to
 * the menu's snackbar.
 */
package eu.europa.ec.ecas

import android.widget.ListView
import android.widget.TextView
import app.core.EnrolmentStore
import app.core.LocalBroadcaster
import app.core.PreferenceStore
import app.core.RestService
import app.core.VersionCache
import app.core.VersionStatus
import eu.europa.ec.ecas.settings.ui.SettingsActivity
import eu.europa.ec.ecas.view.activity.MenuActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class], instrumentedPackages = ["com.google.android.gms.common"])
class MenuTest {

    /**
     * The rule exposes the server that some tests configure through stub.server.
     */
    @get:Rule
    val stub = AppRule()

    /**
     * Returns the rows in list order, each as a heading paired with its enabled flag. The list is
     * first given a 1000 by 2000 size. Each row is then built fresh from the adapter with a null
     * convert view instead of being taken from the list's children, so rows outside the laid-out
     * area are read too.
     */
    private fun rows(activity: MenuActivity): List<Pair<String, Boolean>> {
        val list = activity.findViewById<ListView>(R.id.listViewMenu)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return (0 until list.adapter.count).map {
            val row = list.adapter.getView(it, null, list)
            row.findViewById<TextView>(R.id.textViewMenuItemHeading).text.toString() to list.adapter.isEnabled(it)
        }
    }

    /** Waits for the version check on the IO dispatcher and the main-thread work after it. */
    private fun settle() {
        // Makes up to 50 passes with 100 ms sleeps between them, about five seconds in all. Once a
        // result exists, the looper is idled a second time so that UI work posted after the result
        // runs before settle returns. If no result arrives, the loop ends quietly and the test's
        // assertions report the failure.
        repeat(50) {
            ShadowLooper.idleMainLooper()
            if (VersionCache.instance.get(VersionCache.Key.IS_VERSION_ALLOWED) != null) {
                ShadowLooper.idleMainLooper()
                return
            }
            Thread.sleep(100)
        }
    }

    @Test
    fun newInstallOffersInitialiseAndSettings() {
        val activity = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        settle()
        assertEquals(VersionStatus.OK, VersionCache.instance.get(VersionCache.Key.IS_VERSION_ALLOWED)!!.value)
        // A new install has no enrolment, so only Initialise and Settings are enabled; the scanner
        // row is listed but disabled.
        assertEquals(
            listOf("Initialise" to true, "QR code scanner" to false, "Settings" to true),
            rows(activity)
        )
    }

    @Test
    fun initialiseWaitsForTheVersionCheck() {
        // The activity is built while the test holds the REST service's monitor, so any of its
        // work that locks that same object has to wait. The first read of Initialise therefore
        // comes before the check can finish, and the row must be disabled. Once the block ends,
        // settle lets the check finish and the row becomes enabled.
        val activity = synchronized(GlobalContext.get().get<RestService>()) {
            Robolectric.buildActivity(MenuActivity::class.java).setup().get().also {
                assertEquals("Initialise" to false, rows(it).first())
            }
        }
        settle()
        assertEquals("Initialise" to true, rows(activity).first())
    }

    @Test
    fun completedEnrolmentOffersTheScanner() {
        Robolectric.buildActivity(MenuActivity::class.java).setup().get().finish()
        GlobalContext.get().get<PreferenceStore>(named("sharedPreferences")).enrolmentState =
            EnrolmentStore.EnrolmentState.ENROLMENT_COMPLETED
        // This second menu is built after the completed state is written, so the enabled flags
        // swap: Initialise is off and the scanner is on.
        val activity = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        settle()
        assertEquals(
            listOf("Initialise" to false, "QR code scanner" to true, "Settings" to true),
            rows(activity)
        )
    }

    @Test
    fun settingsRowOpensTheSettingsHost() {
        val activity = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        settle()
        val list = activity.findViewById<ListView>(R.id.listViewMenu)
        // Position and id 2 are the Settings row, in the order checked above. The click passes a
        // null view, so the listener has only the position and id to act on.
        list.performItemClick(null, 2, 2)
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun outdatedVersionAsksForTheLatestVersion() {
        // A minimum version of 99.0.0 lies above the app's own version, so the check stores
        // UPGRADE_REQUIRED and the menu shows the install-latest message.
        stub.server.minimumVersion = "99.0.0"
        val activity = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        settle()
        assertEquals(VersionStatus.UPGRADE_REQUIRED, VersionCache.instance.get(VersionCache.Key.IS_VERSION_ALLOWED)!!.value)
        assertEquals(activity.getString(R.string.error_5001_please_install_latest_version), AppDriver.snackbarText(activity))
    }

    @Test
    fun warningBroadcastShowsTheMessage() {
        val activity = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        settle()
        // Code 2 is sent with a message resource. Idling the main looper delivers the broadcast to
        // the menu before the snackbar is read.
        GlobalContext.get().get<LocalBroadcaster>().sendLocalActionWithMessage(2, R.string.error_5801_device_not_secure)
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.error_5801_device_not_secure), AppDriver.snackbarText(activity))
    }

    @Test
    fun warningAndErrorBroadcastsWithoutAMessageShowTheFallback() {
        val activity = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        settle()
        val broadcaster = GlobalContext.get().get<LocalBroadcaster>()
        // Codes 2 and 4 are each sent with no message, and each must show the connection-failed
        // text as the fallback. The looper is idled after each send so the snackbar shows the
        // latest one.
        for (code in listOf(2, 4)) {
            broadcaster.sendLocalAction(code)
            ShadowLooper.idleMainLooper()
            assertEquals(activity.getString(R.string.error_5900_ecas_connection_failed), AppDriver.snackbarText(activity))
        }
    }
}
