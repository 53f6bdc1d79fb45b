package eu.europa.ec.ecas

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start: launches the app under Robolectric as Android would (Play services present, a secure
 * lock screen) and prints what each screen shows. Run with `mvn -q test -Dtest=AppScreen`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class], instrumentedPackages = ["com.google.android.gms.common"])
class AppScreen {

    @get:Rule
    val stub = StubServerRule()

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun show() {
        val keyguard = RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        shadowOf(keyguard).setIsDeviceSecure(true)
        // the user allows the camera when the menu asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        var activity: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        print(activity)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val next = shadowOf(activity).nextStartedActivity ?: return
        activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<out Activity>, next).setup().get()
        // the menu asks the server for its version verdict in the background
        repeat(30) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(100)
        }
        print(activity)
    }

    private fun print(activity: Activity) {
        println("=== ${activity.javaClass.simpleName}: ${activity.title}")
        val texts = mutableListOf<String>()
        tree(activity.window.decorView, "", texts)
        println("=== visible texts: " + texts.joinToString(" / "))
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            val decor = activity.window.decorView
            val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            val file = File("target/${activity.javaClass.simpleName}.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("=== screenshot: $file")
        }
    }

    private fun tree(view: View, indent: String, texts: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id > 0) try { "#" + view.resources.getResourceEntryName(view.id) } catch (e: Exception) { "" } else ""
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() }
        println("$indent${view.javaClass.simpleName}$id [${view.left},${view.top} ${view.width}x${view.height}]" + (text?.let { " \"$it\"" } ?: "") + (if (view.isEnabled) "" else " (disabled)"))
        text?.let { texts.add(it) }
        if (view is ViewGroup) for (i in 0 until view.childCount) tree(view.getChildAt(i), "$indent  ", texts)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val result = JUnitCore().run(AppScreen::class.java)
        result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
