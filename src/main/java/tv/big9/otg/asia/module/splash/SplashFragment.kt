package tv.big9.otg.asia.module.splash

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.support.annotation.StringRes
import android.support.v4.app.Fragment

import tv.big9.module.otg.core.util.showToast
import tv.big9.otg.asia.DownloadActivity
import tv.big9.otg.asia.LoginActivity
import tv.big9.otg.asia.MainActivity
import tv.big9.otg.asia.R

/**
 * Shows the splash screen and carries out the presenter's decisions. It shows toasts and update
 * dialogs, and it opens the next activity while finishing the current one, so the splash is not
 * left on the back stack.
 */
class SplashFragment : Fragment(), SplashContract.View {

    /**
     * Must be assigned before onStart runs. SplashPresenter does this in its init block.
     */
    override lateinit var presenter: SplashContract.Presenter

    override fun onStart() {
        super.onStart()
        // Runs on every start, including when the user returns to the screen. The presenter's
        // firstStart flag keeps the network fetch to the first call.
        presenter.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showMessage(@StringRes message: Int) {
        // Skipped when the fragment is detached, because context is then null.
        context?.let { getString(message).showToast(it) }
    }

    override fun openLogin() {
        startActivity(Intent(activity, LoginActivity::class.java))
        activity?.finish()
    }

    override fun openMain() {
        startActivity(Intent(activity, MainActivity::class.java))
        activity?.finish()
    }

    override fun openDownload() {
        startActivity(Intent(context, DownloadActivity::class.java))
        activity?.finish()
    }

    override fun showUpdateDialog(isForced: Boolean, version: String) {

        // Both dialogs are non-cancelable, so the user must press a button. The forced dialog
        // offers only OK, which leads to the download screen, while the optional one also offers
        // Cancel, which continues to the login check.
        if (isForced) {
            AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setMessage(resources.getString(R.string.version_update_message, version))
                    .setPositiveButton(android.R.string.ok) { di: DialogInterface, _: Int ->
                        presenter.onUpdateAccepted()
                        di.dismiss()
                    }
                    .create()
                    .show()
        } else {
            AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setMessage(resources.getString(R.string.version_update_message, version))
                    .setPositiveButton(android.R.string.ok) { di: DialogInterface, _: Int ->
                        presenter.onUpdateAccepted()
                        di.dismiss()
                    }
                    .setNegativeButton(android.R.string.cancel) { di: DialogInterface, _: Int ->
                        presenter.onUpdateDeclined()
                        di.dismiss()
                    }
                    .create()
                    .show()
        }
    }

    companion object {

        fun newInstance() = SplashFragment()
    }

}
