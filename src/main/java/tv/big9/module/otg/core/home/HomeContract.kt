/*
 * Pairs the home screen's view and presenter. The view renders the home reply and the loaded user,
 * and the presenter needs only the base start entry point.
 */
package tv.big9.module.otg.core.home

import tv.big9.module.otg.core.base.BasePresenter
import tv.big9.module.otg.core.base.BaseView
import tv.big9.module.otg.core.model.ApiResponse
import tv.big9.module.otg.core.model.UserModel

interface HomeContract {
    interface HomeView : BaseView<HomePresenter> {
        fun showHome(apiModel: ApiResponse)
        fun showUser(userModel: UserModel)
    }

    interface HomePresenter : BasePresenter
}
