/*
 * Covers the home screen after a full boot. openMain runs BootActivity signed in with a status and
 * message, builds MainActivity, and waits until the home container has children. Tests read the
 * drawer header and menu, the carousel and row widths, and tap tiles and drawer items, checking
 * the intent each tap starts. They also change the status to reach subscription or logout. started
 * consumes one queued intent per call, so each tap must be matched by exactly one started call, in
 * order.
 */
package tv.big9.otg.asia

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.synnapps.carouselview.CarouselView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import tv.big9.otg.asia.data.remote.UserStore

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() = startBackend()

    /**
     * Set by openMain. The getters below read through it on every access, so after a second
     * openMain they see the new activity; before any openMain they throw.
     */
    private lateinit var main: MainActivity
    private val home get() = main.findViewById<ViewGroup>(R.id.linear_home)
    /**
     * The list holds home's direct children in layout order, mixing RecyclerView rows and TextView
     * headings, and tests address them by index.
     */
    private val sections get() = (0 until home.childCount).map { home.getChildAt(it) }
    private val nav get() = main.findViewById<NavigationView>(R.id.nav_view)

    /** Boots as the app does (config, setuser), then opens main and waits for its home sections. */
    private fun openMain(status: String = "205", message: String = "31-12-2099"): ActivityController<MainActivity> {
        bootSignedIn(status, message)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        waitUntil { home.childCount > 0 }
        return controller
    }

    /**
     * Pops the next started intent and returns its target class name followed by the string extras
     * named in keys, with null for any that are missing. For example, started(itemIdKey,
     * itemTypeKey) after a tile tap gives [DetailActivity, "v1", "vod"].
     */
    private fun started(vararg keys: String) = shadowOf(main).nextStartedActivity.let { i ->
        listOf(i.component?.className) + keys.map { i.getStringExtra(it) }
    }

    private fun header(id: Int) = nav.getHeaderView(0).findViewById<TextView>(id).text.toString()

    private fun subscriptionTitle() = nav.menu.findItem(R.id.nav_un_subscription).title.toString()

    @Test
    fun homeShowsUserAndSections() {
        openMain()
        assertEquals(main.getString(R.string.subscribe_extend), subscriptionTitle())
        // The expiry line is the expire_date label, a colon and the backend message, with no space
        // between them.
        assertEquals(listOf("Local Viewer", main.getString(R.string.expire_date) + ":31-12-2099", "v:1.0"),
                listOf(R.id.tv_profile_phone, R.id.tv_profile_expire, R.id.tv_profile_version).map(::header))
        assertEquals(2, main.findViewById<CarouselView>(R.id.carousel_home).pageCount)
        val density = main.resources.displayMetrics.density
        // Each holder is created with view type 0 but never bound, which is enough to read the
        // width it declares. Dividing the pixel width by density converts it to dp, so the
        // expected 280, 160 and 110 hold on any test density.
        assertEquals(listOf(280f, 160f, 110f), sections.filterIsInstance<RecyclerView>()
                .map { it.adapter!!.createViewHolder(it, 0).itemView.layoutParams.width / density })
        assertEquals(listOf("Live now", "Vote for your star"),
                sections.filterIsInstance<TextView>().map { it.text.toString() })
    }

    @Test
    fun homeTapsOpenDetailLiveOrVoting() {
        openMain()
        val row = sections[1] as RecyclerView
        // Creating and binding the holder by hand avoids waiting for layout. Binding position 0
        // wires the click to item v1.
        row.adapter!!.createViewHolder(row, 0).also { row.adapter!!.bindViewHolder(it, 0) }.itemView.performClick()
        assertEquals(listOf(DetailActivity::class.java.name, "v1", "vod"),
                started(DetailActivity.itemIdKey, DetailActivity.itemTypeKey))
        // Index 7 is the live tile and index 9 the voting section in the home layout built from
        // the home answer.
        sections[7].performClick()
        assertEquals(listOf(LiveActivity::class.java.name, "live1", "live", "http://localhost:8089/images/live.png"),
                started(LiveActivity.itemIdKey, LiveActivity.itemTypeKey, LiveActivity.posterKey))
        sections[9].performClick()
        // The voting intent is read with DetailActivity's key constants, so both screens must
        // share the same extra names.
        assertEquals(listOf(VotingActivity::class.java.name, "contest1", "voting"),
                started(DetailActivity.itemIdKey, DetailActivity.itemTypeKey))
    }

    @Test
    fun tileWithoutIconShowsAndOpens() {
        // Removes only the first tile's ItemIcon entry from the served home data. That tile must
        // still render and open detail without an icon.
        BackendServer.replaceFile("home.json", java.io.File("stubs/backend/data/home.json").readText()
                .replaceFirst(", \"ItemIcon\": \"{base}images/landscape.png\"", ""))
        openMain()
        val row = sections[1] as RecyclerView
        row.adapter!!.createViewHolder(row, 0).also { row.adapter!!.bindViewHolder(it, 0) }.itemView.performClick()
        assertEquals(listOf(DetailActivity::class.java.name, "v1"), started(DetailActivity.itemIdKey))
    }

    @Test
    fun drawerOpensPagesSubscriptionAndLogout() {
        openMain()
        // Opening without animation and then idling leaves the drawer open before menu actions
        // run.
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END, false)
        shadowOf(Looper.getMainLooper()).idle()
        for ((item, page, title) in listOf(Triple(R.id.nav_term, "terms", R.string.terms_and_conditions),
                Triple(R.id.nav_faq, "faq", R.string.faq), Triple(R.id.nav_about, "about", R.string.about))) {
            // performIdentifierAction runs the same selection listener a tap on the menu item
            // would.
            nav.menu.performIdentifierAction(item, 0)
            assertEquals(listOf(WebViewActivity::class.java.name, "http://localhost:8089/pages/$page.html", main.getString(title)),
                    started("extraUrl", "extraTitle"))
        }
        nav.menu.performIdentifierAction(R.id.nav_un_subscription, 0)
        assertEquals(listOf(SubscriptionActivity::class.java.name), started())
        // Logout asks for confirmation first. Pressing the positive button and idling lets the
        // logout complete before the checks.
        nav.menu.performIdentifierAction(R.id.nav_logout, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(UserStore().getUser())
        assertEquals(listOf(BootActivity::class.java.name), started())
        assertTrue(main.isFinishing)
    }

    @Test
    fun statusCodesLeadToSubscriptionOrLogout() {
        // With status 208, main shows the subscribe title and the already_expired header, and
        // starts SubscriptionActivity for a result.
        openMain("208", "UNSUBSCRIBED")
        assertEquals(main.getString(R.string.subscribe), subscriptionTitle())
        assertEquals(main.getString(R.string.already_expired), header(R.id.tv_profile_expire))
        val subscription = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(SubscriptionActivity::class.java.name, subscription.component?.className)
        // Delivering RESULT_CANCELED, as if the user backed out of subscribing, must finish main.
        shadowOf(main).receiveResult(subscription, Activity.RESULT_CANCELED, null)
        assertTrue(main.isFinishing)

        val controller = openMain()
        // The status is changed after main is open. Pausing and resuming makes main ask the
        // backend again, and 305 must clear the user and return to BootActivity.
        BackendServer.setStatus("1001", "305", "unknown user")
        controller.pause().resume()
        waitUntil { main.isFinishing }
        assertNull(UserStore().getUser())
        assertEquals(listOf(BootActivity::class.java.name), started())
        assertTrue(main.isFinishing)
    }
}
