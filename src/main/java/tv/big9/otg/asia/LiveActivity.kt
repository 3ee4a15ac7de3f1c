/*
 * Shows a live item's detail screen, using the detail2 fragment and presenter, from an item ID,
 * type and poster passed in the launch intent. Its flow mirrors DetailActivity: it marks the
 * window secure, requires all three extras, reuses or adds a DetailFragment, builds a
 * DetailPresenter with the API repository, and logs a Firebase screen event. The fragment's
 * listener callbacks either close this activity or open the subscription screen.
 */
package tv.big9.otg.asia

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import com.google.firebase.analytics.FirebaseAnalytics
import tv.big9.module.otg.core.detail2.DetailFragment
import tv.big9.module.otg.core.detail2.DetailPresenter
import tv.big9.module.otg.core.util.addFragment
import tv.big9.otg.asia.data.remote.ApiRepositoryImpl
import tv.big9.otg.asia.data.remote.UserStore

class LiveActivity : AppCompatActivity(), DetailFragment.DetailListener {

    private val tag = LiveActivity::class.java.simpleName

    companion object {

        val itemIdKey = "ItemID"
        val itemTypeKey = "ItemType"
        /**
         * Unlike in DetailActivity, a poster extra is required here; the ID and type keys use the
         * same strings as DetailActivity.
         */
        val posterKey = "Poster"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_live)

        val itemId = intent.getStringExtra(itemIdKey)
        val itemType = intent.getStringExtra(itemTypeKey)
        val poster = intent.getStringExtra(posterKey)

        // If any of the three extras is absent, the activity stays up showing only its layout,
        // with no presenter and no analytics event.
        if (itemId == null || itemType == null || poster == null) {
            return
        }

        val detailFragment = supportFragmentManager.findFragmentById(R.id.container_live)
                as DetailFragment? ?: DetailFragment.newInstance().also { fragment ->
            addFragment(fragment, R.id.container_live) }

        DetailPresenter(
                detailFragment,
                ApiRepositoryImpl(),
                itemId, itemType, poster
        )

        // track
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, LiveActivity::class.java.simpleName)
        FirebaseAnalytics.getInstance(this).logEvent("Screen", bundle)
    }

    /**
     * Updates the saved user, when one exists, and then finishes.
     */
    override fun onNextRequested() {
        UserStore().getUser()?.let {
            it.userPhone =  "305"
            UserStore().saveUser(it)
        }
        finish()
    }

    /**
     * Opens SubscriptionActivity without finishing this one, so Back returns here.
     */
    override fun onContentReady() {
        startActivity(Intent(this, SubscriptionActivity::class.java))
    }
}
