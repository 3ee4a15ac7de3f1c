/*
 * Shows an item's detail screen from the item ID and type in the launch intent, with the window
 * marked secure so its content is kept out of screenshots and non-secure displays. It reuses or
 * adds a DetailFragment and hands it to an ItemDetailPresenter with the API repository and a
 * stored playlist value. It also logs a screen event to Firebase Analytics. The fragment reports
 * back through DetailListener callbacks, which either close this activity or open the subscription
 * screen.
 */
package tv.big9.otg.asia

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import com.google.firebase.analytics.FirebaseAnalytics
import tv.big9.module.otg.core.detail.DetailFragment
import tv.big9.module.otg.core.detail.ItemDetailPresenter
import tv.big9.module.otg.core.util.addFragment
import tv.big9.otg.asia.data.remote.ApiRepositoryImpl
import tv.big9.otg.asia.data.remote.PrefsManager
import tv.big9.otg.asia.data.remote.UserStore

class DetailActivity : AppCompatActivity(), DetailFragment.DetailListener {

    private val tag = DetailActivity::class.java.simpleName

    companion object {

        val itemIdKey = "ItemID"
        val itemTypeKey = "ItemType"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_detail)

        val itemId = intent.getStringExtra(itemIdKey)
        val itemType = intent.getStringExtra(itemTypeKey)


        // With either extra missing, the activity stays open showing only its layout: no fragment,
        // presenter or analytics event is created.
        if (itemId == null || itemType == null) {
            return
        }

        val detailFragment = supportFragmentManager.findFragmentById(R.id.container_detail)
                as DetailFragment? ?: DetailFragment.newInstance().also { fragment ->
            addFragment(fragment, R.id.container_detail) }

        // The playlist is read once at creation, so later changes to the stored value do not reach
        // this presenter.
        val playlist = PrefsManager.getValue("playlist_thailand").toString()

        ItemDetailPresenter(
                detailFragment,
                ApiRepositoryImpl(),
                itemId, itemType, playlist
        )

        // track
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, DetailActivity::class.java.simpleName)
        FirebaseAnalytics.getInstance(this).logEvent("Screen", bundle)
    }

    /**
     * Updates the saved user, if there is one, before closing; with no saved user it only
     * finishes.
     */
    override fun onDetailShown() {
        UserStore().getUser()?.let {
            it.userPhone =  "305"
            UserStore().saveUser(it)
        }
        finish()
    }

    /**
     * Opens SubscriptionActivity on top without finishing, so Back returns here.
     */
    override fun onDetailHidden() {
        startActivity(Intent(this, SubscriptionActivity::class.java))
    }

}
