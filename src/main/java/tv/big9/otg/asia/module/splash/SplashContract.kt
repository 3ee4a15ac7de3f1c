/*
 * Pairs the splash screen view with its presenter, which drives update prompts and decides between
 * the download, login and main screens.
 */
package tv.big9.otg.asia.module.splash

import tv.big9.module.otg.core.base.BasePresenter
import tv.big9.module.otg.core.base.BaseView

interface SplashContract {

    interface View : BaseView<Presenter> {
        fun showUpdateDialog(isForced: Boolean, version: String)
        fun openDownload()
        fun openLogin()
        fun openMain()
    }

    interface Presenter: BasePresenter {
        fun onUpdateAccepted()
        fun onUpdateDeclined()
    }
}
