/*
 * Reads the title and address from the launching intent and shows them in a toolbar and a WebView.
 * The progress bar is hidden whenever a page finishes loading.
 */
package tv.big9.otg.asia

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

/**
 * Shows the page at extraUrl under a toolbar titled extraTitle; the bar runs until the page has
 * loaded.
 */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_web_view))
        supportActionBar?.title = intent.getStringExtra("extraTitle")

        val progressBar = findViewById<ProgressBar>(R.id.pb_web_view)
        findViewById<WebView>(R.id.web_view).apply {
            // The client is set before loadUrl so that the finish of the very first page is seen.
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    progressBar.visibility = View.GONE
                }
            }
            // A missing extraUrl falls back to an empty string, so loadUrl never receives null.
            loadUrl(intent.getStringExtra("extraUrl") ?: "")
        }
    }
}
