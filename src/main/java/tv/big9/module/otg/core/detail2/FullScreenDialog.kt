package tv.big9.module.otg.core.detail2

import android.app.Dialog
import android.content.Context

/**
 * Dialog that hosts the player in full screen. While the fragment is in full screen,
 * pressing back also finishes the host activity.
 */
class FullScreenDialog(
    hostContext: Context, context: Context, themeId: Int,
    private val fragment: DetailFragment
) : Dialog(context, themeId) {

    /**
     * When the fragment is in full screen, the host activity is finished as well. super still runs
     * and closes the dialog.
     */
    override fun onBackPressed() {
        if (fragment.fullScreen) {
            fragment.activity?.finish()
        }
        super.onBackPressed()
    }
}
