/*
 * Hosts the home screen. onCreate sets up a logo-only toolbar, an end-side navigation drawer and a
 * HomeFragment, then hands that fragment to a HomeListPresenter. The fragment calls back through
 * onUserLoaded, which sets the drawer's subscription entry from the user's sessionToken and may
 * open SubscriptionActivity or log out. It also calls onItemSelected, which picks the detail, live
 * or voting screen. SubscriptionActivity is started for result with subscriptionRequestCode, and
 * any result other than RESULT_OK closes this screen.
 */
package tv.big9.otg.asia

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import com.facebook.login.LoginManager
import com.google.firebase.analytics.FirebaseAnalytics
import tv.big9.module.otg.core.home.HomeFragment
import tv.big9.module.otg.core.home.HomeListPresenter
import tv.big9.module.otg.core.model.UserModel
import tv.big9.module.otg.core.util.addFragment
import tv.big9.otg.asia.data.remote.ApiRepositoryImpl
import tv.big9.otg.asia.data.remote.PrefsManager
import tv.big9.otg.asia.data.remote.UserStore

class MainActivity : AppCompatActivity(), HomeFragment.HomeFragmentListener {
  private val TAG = MainActivity::class.java.simpleName

  private lateinit var drawerLayout: DrawerLayout

  /**
   * Shared by startSubscriptionActivity and onActivityResult, and both must use this value for the
   * close-on-cancel check to match.
   */
  private val subscriptionRequestCode = 22

  /**
   * Lifecycle method [onCreate]
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_main)

    findViewById<Toolbar>(R.id.toolbar_main)?.let {
      setSupportActionBar(it)
    }

    val actionBar = supportActionBar
    if (actionBar != null) {
      actionBar.setLogo(R.drawable.ic_big9logo)
      actionBar.setDisplayUseLogoEnabled(true)
      // Clearing the title leaves only the logo in the bar.
      actionBar.setTitle(null as CharSequence?)
    }

    drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout).apply {
      setStatusBarBackground(R.color.colorPrimary)
    }
    setupNavigation(findViewById(R.id.nav_view))

    // After recreation the fragment manager already holds the HomeFragment, so it is reused. A new
    // one is added only on first creation, which keeps a single fragment in the container.
    val fragment = supportFragmentManager.findFragmentById(R.id.container_main)
        as HomeFragment? ?: HomeFragment.create().also { addFragment(it, R.id.container_main) }

    // The presenter is not stored here. It is created with the fragment on every onCreate,
    // including after recreation.
    HomeListPresenter(fragment, ApiRepositoryImpl())

    val bundle = Bundle()
    bundle.putString("screen_name", MainActivity::class.java.simpleName)
    FirebaseAnalytics.getInstance(this).logEvent("Screen", bundle)
  }

  /**
   * Create menu for toolbar
   */
  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_main, menu)
    return true
  }

  /**
   * Handle [onOptionsItemSelected] for toolbar
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == R.id.action_drawer) {
      // The drawer is attached at the end side, so it opens with Gravity.END, not START.
      drawerLayout.openDrawer(Gravity.END)
      return true
    }
    return super.onOptionsItemSelected(item)
  }

  /**
   * Response callback after start other activity
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Any result other than RESULT_OK for this request closes the home screen, for example backing
    // out of SubscriptionActivity. SubscriptionActivity sets RESULT_OK only after its success
    // dialog is confirmed.
    if (requestCode == subscriptionRequestCode && resultCode != Activity.RESULT_OK) {
      finish()
    }
  }

  override fun onUserLoaded(user: UserModel) {
    Log.d(TAG, "user is " + user.sessionToken)

    // This is null when the drawer or the item is missing. The ?. calls then skip the title
    // change, but the chosen branch still runs.
    val menuItem = findViewById<NavigationView>(R.id.nav_view)?.menu?.findItem(R.id.nav_un_subscription)
    // The status code decides the subscription menu title and whether to subscribe again or log out
    when (user.sessionToken) {
      "205", "206", "207" -> {
        menuItem?.title = getString(R.string.subscribe_extend)
        bindNavigationHeader(findViewById(R.id.nav_view))
      }
      "208", "301" -> {
        menuItem?.title = getString(R.string.subscribe)
        // Opened for result, so leaving it without RESULT_OK ends this screen through
        // onActivityResult.
        startSubscriptionActivity()
        bindNavigationHeader(findViewById(R.id.nav_view))
      }
      "305" -> {
        // logoutUser finishes this activity, and the header is still rebound afterwards from the
        // cleared UserStore.
        logoutUser()
        bindNavigationHeader(findViewById(R.id.nav_view))
      }
      else -> {
        menuItem?.title = getString(R.string.subscribe)
        bindNavigationHeader(findViewById(R.id.nav_view))
      }
    }
  }

  override fun onItemSelected(itemId: String?, itemType: String?, poster: String) {
    Log.d(TAG, "itemId: $itemId, itemType: $itemType")
    // The target is chosen in order. A poster that is neither empty nor "-" wins, then an itemType
    // equal to "voting" in any case, otherwise DetailActivity. Example: poster "-" with itemType
    // "Voting" opens VotingActivity, while a null itemType becomes "null" and falls to
    // DetailActivity.
    var intent = Intent(this, DetailActivity::class.java)
    if (poster.isNotEmpty() && poster != "-") {
      intent = Intent(this, LiveActivity::class.java)
      intent.putExtra(LiveActivity.posterKey, poster)
    } else
      if (itemType.toString().equals("voting", true))
        intent = Intent(this, VotingActivity::class.java)

    // All three targets receive the id and type under the DetailActivity keys.
    intent.putExtra(DetailActivity.itemIdKey, itemId)
    intent.putExtra(DetailActivity.itemTypeKey, itemType)

    startActivity(intent)
  }

  private fun setupNavigation(navigationView: NavigationView) {
    navigationView.setNavigationItemSelectedListener { item ->

      when (item.itemId) {
        R.id.nav_logout -> buildLogoutDialog()
        R.id.nav_un_subscription -> startSubscriptionActivity()
        R.id.nav_term -> {
          val url = PrefsManager.getValue("tnc_url").toString()
          startWebView(url, getString(R.string.terms_and_conditions))
        }
        R.id.nav_faq -> {
          val url = PrefsManager.getValue("faq_url").toString()
          startWebView(url, getString(R.string.faq))
        }
        R.id.nav_about -> {
          val url = PrefsManager.getValue("about_url").toString()
          startWebView(url, getString(R.string.about))
        }
      }

      // Unchecking keeps no drawer entry highlighted. Returning true marks the selection as
      // handled for every item, listed or not.
      item.isChecked = false
      drawerLayout.closeDrawers()

      true
    }
    bindNavigationHeader(navigationView)
  }

  private fun bindNavigationHeader(navigationView: NavigationView) {

    val userModel = UserStore().getUser()

    val exImageUrl = userModel?.userImage
    val expireMessage =
      if (exImageUrl != null && (exImageUrl.contains("UNSUB", true) || exImageUrl.contains("SUSPEND", true)))
        getString(R.string.already_expired)
      else
        getString(R.string.expire_date) + ":" + exImageUrl

    navigationView.getHeaderView(0).findViewById<TextView>(R.id.tv_profile_phone).text = UserStore().getUser()?.userName
    navigationView.getHeaderView(0).findViewById<TextView>(R.id.tv_profile_expire).text = expireMessage
    navigationView.getHeaderView(0).findViewById<TextView>(R.id.tv_profile_version).text =
        String.format("v:%s", App.getVersionName())
  }

  private fun startWebView(url: String, title: String) {
    val webViewIntent = Intent(this, WebViewActivity::class.java)
    webViewIntent.putExtra("extraUrl", url)
    webViewIntent.putExtra("extraTitle", title)
    startActivity(webViewIntent)
  }

  private fun startSubscriptionActivity() {
    startActivityForResult(Intent(this, SubscriptionActivity::class.java), subscriptionRequestCode)
  }

  private fun logoutUser() {
    LoginManager.getInstance().logOut()
    // The store is cleared before BootActivity starts, and finish removes this screen from the
    // back stack.
    UserStore().clearUser()
    startActivity(Intent(this, BootActivity::class.java))
    finish()
  }

  private fun buildLogoutDialog() {
    AlertDialog.Builder(this)
        .setMessage(getString(R.string.logout_confirm))
        .setPositiveButton(android.R.string.ok) { _, _ ->
          logoutUser()
        }
        .setNegativeButton(android.R.string.cancel, DismissListener)
        .show()
  }

  /**
   * One shared listener for the cancel button that only dismisses the dialog.
   */
  private object DismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface , which: Int) {
      dialog.dismiss()
    }
  }
}
