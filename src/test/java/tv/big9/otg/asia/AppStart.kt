/*
 * Follows the app's activity chain: each started intent becomes a real activity built with that
 * intent, until none starts within five seconds. The last screen's decor view is then drawn into a
 * bitmap under native graphics and written as a PNG.
 */
package tv.big9.otg.asia

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (see README): the stand-in backend on this machine, then BootActivity under Robolectric,
 * followed from screen to screen until the app stops moving on. Prints the screen reached and saves
 * its picture to target/start-screen.png. Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        startBackend()
        var activity: Activity = Robolectric.buildActivity(BootActivity::class.java).setup().get()
        while (true) {
            val next = try {
                // peek leaves the intent in place; nextStartedActivity then takes it.
                waitUntil(5_000) { shadowOf(activity).peekNextStartedActivity() != null }
                shadowOf(activity).nextStartedActivity
            } catch (stayed: IllegalStateException) {
                break
            }
            // The intent is passed on so the next screen gets its extras; only explicit intents
            // carry the component read here.
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next)
                    .setup().get()
        }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("The app reached ${activity.javaClass.simpleName}; screenshot: ${file.absolutePath}")
    }
}
