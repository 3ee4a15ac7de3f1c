/*
 * Logs the user in to the app's server with the Facebook user id and current access token, then
 * saves the user and opens the main screen. The constructor sets itself as the view's presenter,
 * so the view needs no other wiring. start resets the view to show the login button. login shows
 * the spinner and calls repository.loginWithFacebook; its Retrofit callback either saves a
 * UserInfo through UserStore and navigates, or hides the spinner and shows an error.
 */
package tv.big9.otg.asia.module.login

import android.util.Log
import com.facebook.AccessToken
import com.facebook.Profile
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tv.big9.otg.asia.R
import tv.big9.otg.asia.data.ApiResponse
import tv.big9.otg.asia.data.UserInfo
import tv.big9.otg.asia.data.remote.ApiRepository
import tv.big9.otg.asia.data.remote.UserStore

/**
 * Implement interface [LoginContract.LoginPresenter]
 */
class LoginPresenterImpl(private val loginView: LoginContract.LoginView, private val repository: ApiRepository) : LoginContract.LoginPresenter {
    private val logTag = LoginPresenterImpl::class.java.simpleName
    init {
        loginView.presenter = this
    }

    override fun start() {
        loginView.showLoading(false)
    }

    override fun login(userId: String) {
        loginView.showLoading(true)
        val token = AccessToken.getCurrentAccessToken().token
        repository.loginWithFacebook(userId, token, object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>?, response: Response<ApiResponse>?) {
                // A null response or a status outside 200 to 299 counts as a server error.
                if (response == null || !response.isSuccessful) {
                    loginView.showLoading(false)
                    loginView.showMessage(R.string.server_error)
                    return
                }
                // Only the first entry of each list is read. A null body, or a null or empty list,
                // gives null.
                val statusInfo = response.body()?.results?.firstOrNull()
                val userSub = response.body()?.userSubscriptions?.firstOrNull()
                if(statusInfo!=null) {
                    Log.d(logTag,statusInfo.statusCode)
                }
                // The user is saved and the main screen opened only when a subscription entry
                // exists. Otherwise the server error is shown with the login button.
                if (userSub != null) {
                    Log.d(logTag,userSub.messageStatusCode)
                    Log.d(logTag,userSub.message)
                    Log.d(logTag,userSub.statusCode)
                    // Id and name come from the current Facebook profile; the phone and image
                    // fields take the subscription entry's message status code and message.
                    val userInfo = UserInfo()
                    userInfo.userId = Profile.getCurrentProfile().id
                    userInfo.userName = Profile.getCurrentProfile().name
                    userInfo.userPhone = userSub.messageStatusCode
                    userInfo.userImage = userSub.message
                    UserStore().saveUser(userInfo)
                    loginView.navigateToMain()
                } else {
                    loginView.showLoading(false)
                    loginView.showMessage(R.string.server_error)
                }

            }

            // Transport failures, such as no connection or an unreadable body, show the network
            // message instead of the server one.
            override fun onFailure(call: Call<ApiResponse>?, t: Throwable?) {
                loginView.showLoading(false)
                loginView.showMessage(R.string.network_fail)
            }

        })
    }
}
