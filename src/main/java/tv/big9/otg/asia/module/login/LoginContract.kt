/*
 * Declares the login screen's contract: the presenter logs in with a user id, and the view toggles
 * a loading state and opens the main screen.
 */
package tv.big9.otg.asia.module.login

import tv.big9.module.otg.core.base.BasePresenter
import tv.big9.module.otg.core.base.BaseView

/**
 * Specification for LoginFragment communication betwwen View and Presenter
 */
interface LoginContract{
    interface LoginPresenter : BasePresenter {
        fun login(userId : String)
    }

    interface LoginView : BaseView<LoginPresenter> {
        fun showLoading(show : Boolean)
        fun navigateToMain()
    }
}
