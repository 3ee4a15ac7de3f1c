/*
 * Boots BootActivity against the local backend and checks where it leads. A fresh install goes to
 * login and a signed-in user to the main screen. A sign-in answer with no subscription entry leads
 * to login, a newer version brings up the update dialog, and each failure shows its toast.
 */
package tv.big9.otg.asia

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import tv.big9.otg.asia.data.remote.UserStore

@RunWith(RobolectricTestRunner::class)
class BootActivityTest {

    @Before
    fun setUp() = startBackend()

    private fun boot() = Robolectric.buildActivity(BootActivity::class.java).setup().get()

    /**
     * nextStartedActivity consumes the intent, so each call reports the next screen only once.
     */
    private fun nextScreen(activity: BootActivity): String? {
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity.component?.className
    }

    private fun newVersionDialog(force: Boolean): Pair<BootActivity, AlertDialog> {
        // The replacement happens only if the file holds this exact text; otherwise the version
        // stays 1 and no dialog appears.
        val config = java.io.File("stubs/backend/data/config.json").readText()
                .replace("\"latest_version_code\": 1, \"latest_version_name\": \"1.0\", \"force_update\": false",
                        "\"latest_version_code\": 2, \"latest_version_name\": \"2.0\", \"force_update\": $force")
        BackendServer.replaceFile("config.json", config)
        val activity = boot()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        return activity to ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun freshInstallReachesLogin() {
        assertEquals(LoginActivity::class.java.name, nextScreen(boot()))
    }

    @Test
    fun signedInUserIsSavedAndReachesMain() {
        signIn("2002", "Somsak")
        assertEquals(MainActivity::class.java.name, nextScreen(boot()))
        val user = UserStore().getUser()!!
        // Traced through fetchUserModel: userPhone holds the status code of the first subscription
        // entry, 208 in this answer.
        assertEquals("2002" to "208", user.userId to user.userPhone)
    }

    @Test
    fun signedInUserWithoutSubscriptionEntryGoesToLogin() {
        signIn()
        // With userSubscriptions empty there is no first entry, and boot must go to login.
        withBackendAnswering("""{"countryCode": "TH", "config": {"global": {"latest_version_code": 1, "dump": 0}},
                "result": [], "userSubscriptions": []}""") {
            assertEquals(LoginActivity::class.java.name, nextScreen(boot()))
        }
    }

    @Test
    fun forcedUpdateOffersOnlyOk() {
        val (activity, dialog) = newVersionDialog(force = true)
        // A forced update hides the negative button, so the only way on is the download screen.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(DownloadActivity::class.java.name, nextScreen(activity))
    }

    @Test
    fun declinedOptionalUpdateGoesOnToLogin() {
        val (activity, dialog) = newVersionDialog(force = false)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(LoginActivity::class.java.name, nextScreen(activity))
    }

    @Test
    fun failuresShowTheirMessages() {
        BackendServer.replaceFile("config.json", null)
        val activity = boot()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.config_not_found), ShadowToast.getTextOfLatestToast())

        BackendServer.replaceFile("countries.json", "{}")
        boot()
        // The first toast is still the latest, so the wait compares its text instead of checking
        // for null.
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.server_error) }

        BackendServer.stop()
        try {
            boot()
            waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.network_fail) }
        } finally {
            // The restart in finally keeps the backend up for later tests even if the wait fails.
            BackendServer.start(BackendServer.PORT)
        }
    }
}
