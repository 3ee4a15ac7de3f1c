/*
 * Drives the detail screen under Robolectric against the local backend and the shared VideoPlayer.
 * setUp signs in a user whose backend status lets them play, and stores the playlist file name.
 * open builds the activity with the item extras and waits until the episode list has an adapter.
 * Tests then tap the poster and poll the player until it is ready on an expected path. tearDown
 * releases the player singleton so playback from one test cannot satisfy the next test's waits.
 */
package tv.big9.otg.asia

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.google.android.exoplayer2.ExoPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import tv.big9.module.otg.core.player.VideoPlayer
import tv.big9.otg.asia.data.UserInfo
import tv.big9.otg.asia.data.remote.PrefsManager
import tv.big9.otg.asia.data.remote.UserStore
import java.time.Duration

/** Waits until the app's player is READY on the stream at [path]. */
fun awaitReady(path: String) = waitUntil {
    // Both checks are needed. The uri path shows which stream was loaded, for example
    // "/media/v1e2/th.m3u8" after switching episodes. STATE_READY shows that ExoPlayer finished
    // preparing that stream. Before anything loads, the safe call yields null, which never equals
    // path.
    ReflectionHelpers.getField<Uri?>(VideoPlayer.getInstance(), "uri")?.path == path &&
            VideoPlayer.getInstance().player?.playbackState == ExoPlayer.STATE_READY
}

/** A signed-in user stored as the app stores it, subscribed at the backend. */
fun subscribedUser(): String = signIn().also { id ->
    UserStore().saveUser(UserInfo().apply { userId = id })
    // The user is saved in UserStore before the status is set at the backend, so the app finds a
    // stored user as if it had signed in itself. The status and message given here are the ones
    // every playback test starts from.
    BackendServer.setStatus(id, "205", "16-01-2027")
}

@RunWith(RobolectricTestRunner::class)
class DetailActivityTest {

    private lateinit var userId: String

    @Before
    fun setUp() {
        startBackend()
        userId = subscribedUser()
        // The stored playlist name becomes the last path segment of each stream the tests wait
        // for, as in /media/v1e1/th.m3u8.
        PrefsManager.putAll(mapOf("playlist_thailand" to "th.m3u8"))
    }

    @After
    fun tearDown() = VideoPlayer.getInstance().release()

    /**
     * Waiting for the adapter means the item request has answered, so callers can count episodes
     * and read the title without polling.
     */
    private fun open(item: String = "v1") = Robolectric.buildActivity(DetailActivity::class.java,
            Intent().putExtra(DetailActivity.itemIdKey, item).putExtra(DetailActivity.itemTypeKey, "vod")).setup()
                    .also { c -> waitUntil { c.get().findViewById<RecyclerView>(R.id.rv_episode_list).adapter != null } }

    private fun playPoster(activity: Activity) = activity.findViewById<View>(R.id.exo_poster_play).performClick()

    @Test
    fun episodesPlayWithSignedCookiesAndGoFullScreen() {
        val controller = open()
        val activity = controller.get()
        val episodes = activity.findViewById<RecyclerView>(R.id.rv_episode_list)
        assertEquals(2, episodes.adapter!!.itemCount)
        assertEquals("Episode 1", activity.findViewById<TextView>(R.id.tv_detail_title).text.toString())

        playPoster(activity)
        awaitReady("/media/v1e1/th.m3u8")
        episodes.scrollToPosition(1)
        // Scrolling only requests a layout. Idling the looper lets RecyclerView lay out and bind
        // position 1; without it, findViewHolderForAdapterPosition(1) can return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        episodes.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        awaitReady("/media/v1e2/th.m3u8")
        assertEquals("Episode 2", activity.findViewById<TextView>(R.id.tv_detail_title).text.toString())

        val player = activity.findViewById<View>(R.id.player_view)
        // Rotation is simulated without recreating the activity: the qualifier changes and the new
        // configuration is delivered to the same instance. In landscape the same player view must
        // sit in the latest dialog, so both views share one root.
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange(Configuration(activity.resources.configuration))
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing)
        assertEquals(ShadowDialog.getLatestDialog().window.decorView.rootView, player.rootView)
        RuntimeEnvironment.setQualifiers("+port")
        controller.configurationChange(Configuration(activity.resources.configuration))
        // Back in portrait the player is reparented into frame_exo_player and the dialog is
        // dismissed.
        assertEquals(R.id.frame_exo_player, (player.parent as View).id)
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun playbackAnswersOtherThanAUrl() {
        // Both codes must send the user to SubscriptionActivity instead of playing. Each pass
        // builds a new activity, so its started-activity queue holds only that pass's intent.
        for (code in listOf("208", "301")) {
            BackendServer.setStatus(userId, code, "")
            val activity = open().get()
            playPoster(activity)
            waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
            assertEquals(SubscriptionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        }

        BackendServer.setStatus(userId, "205", "16-01-2027")
        // With the playable status restored, item v2 must end in the link_broken toast rather than
        // in playback.
        val movie = open("v2").get()
        playPoster(movie)
        waitUntil { ShadowToast.getTextOfLatestToast() == movie.getString(R.string.link_broken) }

        BackendServer.setStatus(userId, "305", "")
        val activity = open().get()
        playPoster(activity)
        // Status 305 must close the screen. The stored user's userPhone field holds the status
        // code the app received, so "305" is read back there.
        waitUntil { activity.isFinishing }
        assertEquals("305", UserStore().getUser()?.userPhone)
    }
}
