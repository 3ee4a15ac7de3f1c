/*
 * Exercises the live screen, which starts playback by itself once built, with no poster tap. open
 * passes the item id, the "live" type and a poster URL on the local backend. Tests wait for the
 * live stream and the artwork to load. They then cycle statuses that must redirect to
 * subscription, show live_is_coming for an item without a stream, or finish the screen.
 */
package tv.big9.otg.asia

import android.content.Intent
import android.widget.ImageView
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import tv.big9.module.otg.core.player.VideoPlayer

@RunWith(RobolectricTestRunner::class)
class LiveActivityTest {

    private lateinit var userId: String

    @Before
    fun setUp() {
        startBackend()
        userId = subscribedUser()
    }

    @After
    fun tearDown() = VideoPlayer.getInstance().release()

    private fun open(item: String = "live1") = Robolectric.buildActivity(LiveActivity::class.java, Intent()
            .putExtra(LiveActivity.itemIdKey, item).putExtra(LiveActivity.itemTypeKey, "live")
            .putExtra(LiveActivity.posterKey, "http://localhost:${BackendServer.PORT}/images/live.png")).setup().get()

    @Test
    fun subscribedUserSeesPosterAndLivePlaysByItself() {
        val activity = open()
        // A ready player on /media/live1/live.m3u8 shows that playback began without any click.
        awaitReady("/media/live1/live.m3u8")
        // The artwork drawable arrives only after the poster URL passed in the intent is fetched,
        // so it is polled rather than asserted.
        waitUntil { activity.findViewById<ImageView>(R.id.exo_artwork).drawable != null }
    }

    @Test
    fun playbackAnswersOtherThanAUrl() {
        for (code in listOf("208", "301")) {
            BackendServer.setStatus(userId, code, "")
            val activity = open()
            waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
            assertEquals(SubscriptionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        }

        BackendServer.setStatus(userId, "205", "16-01-2027")
        // Item v2m must produce the live_is_coming toast instead of a stream.
        val noStream = open("v2m")
        waitUntil { ShadowToast.getTextOfLatestToast() == noStream.getString(R.string.live_is_coming) }

        BackendServer.setStatus(userId, "305", "")
        val activity = open()
        waitUntil { activity.isFinishing }
    }
}
