/*
 * Loads the user's subscription state from the server when the screen first starts, stores it and
 * shows the matching text and actions. start fetches only on its first call, so a later start
 * keeps the state already shown. The subscribe actions only ask the view to open a payment flow.
 * Unsubscribe fetches subscriptions, updates the stored user and closes the screen. Both server
 * calls show the spinner first and hide it as soon as a response or failure arrives, before any
 * other handling.
 */
package tv.big9.otg.asia.module.subscription

import com.facebook.AccessToken
import com.facebook.Profile
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tv.big9.otg.asia.R
import tv.big9.otg.asia.data.ApiResponse
import tv.big9.otg.asia.data.UserInfo
import tv.big9.otg.asia.data.remote.ApiRepository
import tv.big9.otg.asia.data.remote.PrefsManager
import tv.big9.otg.asia.data.remote.UserStore

/**
 * Implement  interface [SubscriptionContract.SubscriptionPresenter]
 */

class SubscriptionPresenterImpl(private val subscriptionView: SubscriptionContract.SubscriptionView, private val repository: ApiRepository):
        SubscriptionContract.SubscriptionPresenter{

    /**
     * Cleared after the first start, so later starts skip the server call.
     */
    private var firstLoad = true

    init {
        subscriptionView.presenter = this
    }

    override fun start() {
        if(firstLoad){
            fetchProfileAndSubscribe()
        }
        firstLoad = false
    }

    override fun onSubscribeWithPin() {
        subscriptionView.openPinPayment()
    }

    override fun onSubscribeWithBill() {
        subscriptionView.openBillPayment()
    }

    /**
     * Example: a successful response with an empty results list shows the server error. If the
     * list has an entry but no user is stored, the spinner hides and nothing else happens.
     */
    override fun onUnsubscribe() {
        subscriptionView.showLoading(true)
        repository.fetchSubscriptions(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>?, response: Response<ApiResponse>?) {
                subscriptionView.showLoading(false)

                if (response == null || !response.isSuccessful) {
                    subscriptionView.showMessage(R.string.server_error)
                    return
                }
                val userSub = response.body()?.results?.firstOrNull()

                if (userSub != null) {
                    //Unsubscribe
                    val userInfo = UserStore().getUser()
                    if (userInfo != null) {
                        // The first results entry's message code and message overwrite the stored
                        // phone and image fields before the screen closes.
                        userInfo.userPhone = userSub.messageCode
                        userInfo.userImage = userSub.message
                        UserStore().saveUser(userInfo)
                        subscriptionView.closeScreen()
                    }
                } else {
                    subscriptionView.showMessage(R.string.server_error)
                }
            }

            override fun onFailure(call: Call<ApiResponse>?, t: Throwable?) {
                subscriptionView.showLoading(false)
                subscriptionView.showMessage(R.string.network_fail)
            }
        })
    }

    /**
     * Sends the login request again with the current Facebook profile id and token, and uses the
     * first subscription entry of the reply.
     */
    private fun fetchProfileAndSubscribe() {
        subscriptionView.showLoading(true)
        val userId = Profile.getCurrentProfile().id
        val token = AccessToken.getCurrentAccessToken().token
        repository.loginWithFacebook(userId, token, object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>?, response: Response<ApiResponse>?) {
                subscriptionView.showLoading(false)

                if (response == null || !response.isSuccessful) {
                    subscriptionView.showMessage(R.string.server_error)
                    return
                }
                val statusInfo = response.body()?.results?.firstOrNull()
                val userSub = response.body()?.userSubscriptions?.firstOrNull()

                if (userSub != null) {
                    val userInfo = UserInfo()
                    userInfo.userId = Profile.getCurrentProfile().id
                    userInfo.userName = Profile.getCurrentProfile().name
                    userInfo.userPhone = userSub.messageStatusCode
                    userInfo.userImage = userSub.message
                    UserStore().saveUser(userInfo)
                    // The saved message status code then picks which text and actions the view
                    // shows.
                    showMessageForCode(userSub.messageStatusCode)
                } else {
                    subscriptionView.showMessage(R.string.server_error)
                }
            }

            override fun onFailure(call: Call<ApiResponse>?, t: Throwable?) {
                subscriptionView.showLoading(false)
                subscriptionView.showMessage(R.string.network_fail)
            }
        })
    }

    /**
     * The three texts are read from PrefsManager under fixed keys and cast to String, so each key
     * must hold a string value when this runs.
     */
    private fun showMessageForCode(code: String) {
        val subInfo = PrefsManager.getValue("subscribe_info_th") as String
        val suspendedInfo = PrefsManager.getValue("suspended_info_th") as String
        val unsubInfo = PrefsManager.getValue("unsub_info_th") as String

        // Subscribed codes 205 to 207 show the unsubscribe text with the unsubscribe link; 208
        // shows the subscribe text and 301 the suspended text, both with subscribe buttons. Any
        // other code leaves the screen unchanged.
        when (code) {
            "205", "206", "207" -> subscriptionView.showInfo(unsubInfo, false)
            "208" -> subscriptionView.showInfo(subInfo, true)
            "301" -> subscriptionView.showInfo(suspendedInfo, true)
        }
    }
}
