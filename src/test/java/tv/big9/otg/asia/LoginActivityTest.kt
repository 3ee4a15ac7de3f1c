/*
 * Tests the login screen's Facebook button against the local backend. tapLogin builds the activity
 * and clicks the button. On success the profile id, the name and the backend status must be saved
 * in UserStore and MainActivity opened. A 500 reply, an unreachable server, or a reply with empty
 * lists must toast the matching message and leave the button visible for another try.
 */
package tv.big9.otg.asia

import android.view.View
import backend.BackendServer
import com.facebook.Profile
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import tv.big9.otg.asia.data.remote.UserStore

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @Before
    fun setUp() = startBackend()

    private fun tapLogin(): Pair<LoginActivity, View> {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val button = activity.findViewById<View>(R.id.ll_login_with_fb)
        button.performClick()
        return activity to button
    }

    @Test
    fun signInStoresUserAndOpensMain() {
        val (activity, _) = tapLogin()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        val user = UserStore().getUser()!!
        // No status was set at the backend for this id, so the stored userPhone is expected to
        // carry whatever status the backend gives a new user.
        assertEquals(listOf(Profile.getCurrentProfile().id, "Local Viewer", "208"),
                listOf(user.userId, user.userName, user.userPhone))
    }

    private fun tapLoginShows(message: Int) {
        val (activity, button) = tapLogin()
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(message) }
        assertEquals(View.VISIBLE, button.visibility)
    }

    @Test
    fun failuresShowTheirMessageAndKeepTheButton() {
        // A 500 from a reachable server yields server_error. The next step shows that an
        // unreachable one yields network_fail.
        withBackendAnswering("refused", 500) { tapLoginShows(R.string.server_error) }
        // Stopping the backend makes the connection fail outright. The finally block restarts it
        // even when the assertion fails, so later tests still find a server.
        BackendServer.stop()
        try {
            tapLoginShows(R.string.network_fail)
        } finally {
            BackendServer.start(BackendServer.PORT)
        }
    }

    @Test
    fun answerWithoutSubscriptionShowsServerErrorAndKeepsTheButton() {
        // A 200 reply whose lists are empty is still treated as a server error, not as a signed-in
        // user.
        withBackendAnswering("""{"result": [], "userSubscriptions": []}""") { tapLoginShows(R.string.server_error) }
    }
}
