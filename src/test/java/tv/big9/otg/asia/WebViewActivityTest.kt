/*
 * Launches the web view activity through Robolectric with a url and a title in its intent, and
 * checks that the toolbar shows the title and the web view was given the url.
 */
package tv.big9.otg.asia

import android.content.Intent
import android.support.v7.widget.Toolbar
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    @Test
    fun showsTheUrlUnderItsTitledToolbar() {
        val url = "http://localhost:8089/pages/faq.html"
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
                .putExtra("extraUrl", url).putExtra("extraTitle", "FAQ")
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals("FAQ", activity.findViewById<Toolbar>(R.id.toolbar_web_view).title)
        // Robolectric's shadow only records the url passed to loadUrl and fetches nothing, so no
        // server needs to run on port 8089 for this to pass.
        assertEquals(url, shadowOf(activity.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
