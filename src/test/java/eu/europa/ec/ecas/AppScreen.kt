/*
 * Prints what the launcher screen and the menu show, as an indented tree of visible views with
 * ids, bounds and texts, followed by the texts on one line. MainActivity is built first, and the
 * main looper is advanced one second so it can start the menu. The intent it started is then used
 * to build MenuActivity. The menu is printed only once its background version check has filled
 * VersionCache. With Robolectric's native graphics mode, each screen is also drawn to a PNG under
 * target.
 */
package eu.europa.ec.ecas

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.VersionCache
import eu.europa.ec.ecas.view.activity.MenuActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start: launches the app under Robolectric as Android would (Play services present, a secure
 * lock screen, the stand-in server running), opens the menu host MainActivity starts and prints
 * what each of the two screens shows. Run with `mvn -q test -Dtest=AppScreen`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class], instrumentedPackages = ["com.google.android.gms.common"])
class AppScreen {

    @get:Rule
    val stub = AppRule()

    @Test
    fun show() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        print(main)
        // Advances the main looper's clock by one second, so a delayed start posted by
        // MainActivity runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // nextStartedActivity is the intent MainActivity started; building the menu from it
        // reproduces the real launch.
        val menu = Robolectric.buildActivity(MenuActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // the menu asks the server for its version verdict in the background
        AppDriver.settle { VersionCache.instance.get(VersionCache.Key.IS_VERSION_ALLOWED) != null }
        // After the verdict arrives, the UI updates it posted are run before printing.
        ShadowLooper.idleMainLooper()
        print(menu)
    }

    private fun print(activity: Activity) {
        println("=== ${activity.javaClass.simpleName}: ${activity.title}")
        val texts = mutableListOf<String>()
        tree(activity.window.decorView, "", texts)
        println("=== visible texts: " + texts.joinToString(" / "))
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            val decor = activity.window.decorView
            // Bitmap.createBitmap rejects a zero width or height, which an unlaid-out decor view
            // can have, so both are raised to at least 1.
            val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            val file = File("target/${activity.javaClass.simpleName}.png")
            // PNG is lossless, so the quality value of 100 has no effect.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("=== screenshot: $file")
        }
    }

    private fun tree(view: View, indent: String, texts: MutableList<String>) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        // Only positive ids are looked up; any id with no resource name gives an empty suffix
        // instead of an error.
        val id = if (view.id > 0) try { "#" + view.resources.getResourceEntryName(view.id) } catch (e: Exception) { "" } else ""
        // Empty text is treated as none, so it is neither quoted nor collected.
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() }
        // One line per view: class name, optional #id, position and size, then the quoted text and
        // a disabled marker, such as Button#buttonConfirm [0,96 320x48] "OK".
        println("$indent${view.javaClass.simpleName}$id [${view.left},${view.top} ${view.width}x${view.height}]" + (text?.let { " \"$it\"" } ?: "") + (if (view.isEnabled) "" else " (disabled)"))
        text?.let { texts.add(it) }
        if (view is ViewGroup) for (i in 0 until view.childCount) tree(view.getChildAt(i), "$indent  ", texts)
    }
}
