/*
 * Loads the user first, then fetches the home content only after the first successful user load,
 * and hands each result to the view. Errors from either fetch go to the view as a message
 * resource. Each start refetches the user, but later successes do not fetch the home content
 * again.
 */
package tv.big9.module.otg.core.home

import tv.big9.module.otg.core.data.ContentRepository
import tv.big9.module.otg.core.data.ResultCallback
import tv.big9.module.otg.core.model.ApiResponse
import tv.big9.module.otg.core.model.UserModel

class HomeListPresenter(
    private var homeView: HomeContract.HomeView,
    private var repository: ContentRepository
) : HomeContract.HomePresenter {
    private val TAG = HomeListPresenter::class.java.simpleName
    /**
     * Stays true until a user fetch succeeds, so a failed user load lets the next start try the
     * home fetch again.
     */
    private var firstLoad = true

    init {
        homeView.presenter = this
    }

    override fun start() {
        fetchUserThenHome()
    }

    /**
     * Not gated by firstLoad: each call fetches and shows the home content again.
     */
    fun loadHome() {
        repository.fetchHome(object : ResultCallback<ApiResponse> {
            override fun onSuccess(data: ApiResponse) = homeView.showHome(data)
            override fun onError(code: Int) = homeView.showMessage(code)
        })
    }

    private fun fetchUserThenHome() {
        repository.fetchUserModel(object : ResultCallback<UserModel> {
            override fun onSuccess(data: UserModel) {
                homeView.showUser(data)
                if (firstLoad) {
                    loadHome()
                    // Cleared once loadHome is called, whether or not that fetch succeeds, so a
                    // failed home fetch is not retried by later starts.
                    firstLoad = false
                }
            }

            override fun onError(code: Int) = homeView.showMessage(code)
        })
    }
}
