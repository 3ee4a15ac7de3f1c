/*
 * Checks the update download screen. download stores a download_link pointing at a file on the
 * local backend, then builds the activity. The activity asks for storage permission, downloads the
 * file, and starts the package installer. One test grants permission first and expects the install
 * intent and a full progress bar. The other denies permission, expects a snackbar whose action
 * asks again, then grants and requests a file the backend lacks to get the error toast.
 */
package tv.big9.otg.asia

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.widget.ProgressBar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import tv.big9.otg.asia.data.remote.PrefsManager

@RunWith(RobolectricTestRunner::class)
class DownloadActivityTest {

    /**
     * The results array passed to onRequestPermissionsResult pairs with this array by index, so
     * both must keep the same order and length.
     */
    private val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    @Before
    fun setUp() = startBackend()

    private fun download(file: String): DownloadActivity {
        // The link is stored before the activity is built, so each call points the new screen at
        // its own file.
        PrefsManager.putAll(mapOf<String, Any>("download_link" to "http://localhost:8089/update/$file"))
        return Robolectric.buildActivity(DownloadActivity::class.java).setup().get()
    }

    @Test
    fun updateIsDownloadedThenInstalled() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage)
        // As on a device, the public Download folder lies inside external storage (the provider's root).
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parentFile.toPath())
        val activity = download("big9go-1.1.apk")
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val install = shadowOf(activity).nextStartedActivity
        // Comparing pairs checks the action and the MIME type in one assertion, and a failure
        // shows both.
        assertEquals(Intent.ACTION_INSTALL_PACKAGE to "application/vnd.android.package-archive", install.action to install.type)
        assertEquals(100, activity.findViewById<ProgressBar>(R.id.pb_download).progress)
    }

    @Test
    fun deniedPermissionAsksAgainAndFailedDownloadSaysSo() {
        val activity = download("big9go-1.1.apk")
        val asked = shadowOf(activity).lastRequestedPermission
        // The denial below is replayed with this same request code, so the activity treats it as
        // the answer to its own request.
        assertEquals(18, asked.requestCode)
        activity.onRequestPermissionsResult(18, storage, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        waitUntil { activity.findViewById<TextView>(android.support.design.R.id.snackbar_action) != null }
        assertEquals(activity.getString(R.string.download_permission_alert),
                activity.findViewById<TextView>(android.support.design.R.id.snackbar_text).text.toString())
        activity.findViewById<TextView>(android.support.design.R.id.snackbar_action).performClick()
        // A different request object proves that tapping the snackbar action recorded a new
        // permission request, not just the first one left behind.
        assertNotSame(asked, shadowOf(activity).lastRequestedPermission)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage)
        download("missing.apk")
        // With permission granted, a file the backend does not serve must end in the fixed
        // download error toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Download Error. Please try again!" }
    }
}
