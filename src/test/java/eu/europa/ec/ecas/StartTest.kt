/*
 * Robolectric tests check which screen MainActivity opens next when the lock screen is secure or
 * not and when Play services are available or not, and check that local broadcasts show and hide
 * MenuActivity's please-wait overlay. Each test sets the keyguard state before building the
 * activity and reads the started intents from the activity's shadow. Where the app's work is
 * posted instead of run during setup, the test idles the main looper first.
 */
package eu.europa.ec.ecas

import android.app.KeyguardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import app.core.LocalBroadcaster
import eu.europa.ec.ecas.view.activity.DeviceNotSecureActivity
import eu.europa.ec.ecas.view.activity.GooglePlayServiceNotInstalledActivity
import eu.europa.ec.ecas.view.activity.MenuActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @After
    fun tearDown() {
        AppDriver.resetApp()
    }

    /**
     * This sets what KeyguardManager.isDeviceSecure returns under Robolectric. It must be called
     * before the activity is built, because the insecure case redirects during setup.
     */
    private fun secureLockScreen(secure: Boolean) {
        val keyguard = RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        shadowOf(keyguard).setIsDeviceSecure(secure)
    }

    @Test
    @Config(shadows = [ShadowGoogleApiAvailability::class], instrumentedPackages = ["com.google.android.gms.common"])
    fun startOpensTheMenuHost() {
        secureLockScreen(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // peek does not consume the intent, so the test shows that nothing was started during
        // setup itself.
        assertNull(shadowOf(activity).peekNextStartedActivity())
        // This moves the paused main looper's clock ahead one second and runs the delayed tasks
        // that fall due, so the menu must open within that time.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MenuActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun missingPlayServicesShowsToastAndScreen() {
        secureLockScreen(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With no duration, this runs only the tasks already due, without advancing the clock.
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.error_5998_gcm_resolution_failed), ShadowToast.getTextOfLatestToast())
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(GooglePlayServiceNotInstalledActivity::class.java.name, next.component!!.className)
        // Building the screen from the captured intent gives it the same extras that MainActivity
        // sent.
        val screen = Robolectric.buildActivity(GooglePlayServiceNotInstalledActivity::class.java, next).setup().get()
        assertEquals(screen.getString(R.string.google_play_services_not_installed), screen.findViewById<TextView>(R.id.message).text.toString())
    }

    @Test
    @Config(shadows = [ShadowGoogleApiAvailability::class], instrumentedPackages = ["com.google.android.gms.common"])
    fun insecureLockScreenOpensDeviceNotSecure() {
        secureLockScreen(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // No looper idling is needed here, because the redirect is expected during setup.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DeviceNotSecureActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun waitBroadcastsShowAndHideTheOverlay() {
        val activity = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        // GlobalContext.get throws if Koin was not started, so the app must have started it under
        // Robolectric.
        val broadcaster = GlobalContext.get().get<LocalBroadcaster>()
        broadcaster.sendLocalAction(1)
        // Idling lets the posted broadcast reach the receiver on the main thread.
        ShadowLooper.idleMainLooper()
        val overlay = activity.findViewById<View>(R.id.please_wait_crouton)
        assertNotNull(overlay)
        assertEquals(activity.getString(R.string.crouton_please_wait), activity.findViewById<TextView>(R.id.please_wait_text).text.toString())
        broadcaster.sendLocalAction(7)
        ShadowLooper.idleMainLooper()
        assertNull(activity.findViewById<View>(R.id.please_wait_crouton))
    }
}
