package tv.big9.otg.asia.module.splash

import android.os.Bundle
import android.util.Log

import com.facebook.AccessToken
import com.facebook.Profile

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tv.big9.module.otg.core.model.StatusInfo
import tv.big9.module.otg.core.util.logPresenterMessage
import tv.big9.otg.asia.App
import tv.big9.otg.asia.R
import tv.big9.otg.asia.data.ApiResponse
import tv.big9.otg.asia.data.Config
import tv.big9.otg.asia.data.Country
import tv.big9.otg.asia.data.ResponseStatus
import tv.big9.otg.asia.data.UserInfo
import tv.big9.otg.asia.data.remote.ApiRepository
import tv.big9.otg.asia.data.remote.PrefsManager
import tv.big9.otg.asia.data.remote.UserStore

/**
 * Runs the startup chain in order: fetch the country, then fetch config for it, then compare app
 * versions, then check the Facebook login, then load the user and open the main screen. Each step
 * starts only from the previous step's success callback. Values are handed on through
 * PrefsManager, and any failure ends the chain with a toast. Constructing the presenter also
 * attaches it to the view.
 */
class SplashPresenter(private val bootView: SplashContract.View,
                      private val repository: ApiRepository,
                      private val bundle: Bundle?) : SplashContract.Presenter {

    private val tag: String = SplashPresenter::class.java.simpleName

    /**
     * Set to false after the first start, so later starts do not rerun the chain.
     */
    private var firstStart = true

    init {
        bootView.presenter = this
    }

    override fun start() {
        if (firstStart) {
            fetchCountry()
        }
        firstStart = false
    }

    override fun onUpdateAccepted() {
        bootView.openDownload()
    }

    override fun onUpdateDeclined() {
        checkLogin()
    }

    private fun fetchCountry() {

        repository.fetchCountry(object : Callback<Country> {

            override fun onFailure(call: Call<Country>?, t: Throwable?) {
                bootView.showMessage(R.string.network_fail)
            }

            override fun onResponse(call: Call<Country>?, response: Response<Country>?) {

                if (response != null && response.isSuccessful) {
                    val data = HashMap<String, String>()
                    response.body()?.countryCode?.let { data["user_country"] = it }
                    PrefsManager.putAll(data)

                    // Reads the country back from PrefsManager rather than from the response. It
                    // is lowercased so that, for example, "IN" matches a config key "in".
                    var country = PrefsManager.getValue("user_country") as String
                    logPresenterMessage("country -> $country")
                    country = country.lowercase()

                    fetchConfig(country)
                } else {
                    bootView.showMessage(R.string.server_error)
                }
            }
        })
    }

    private fun fetchConfig(country: String) {

        repository.fetchConfig(object : Callback<Config> {

            override fun onFailure(call: Call<Config>?, t: Throwable?) {
                bootView.showMessage(R.string.network_fail)
            }

            override fun onResponse(call: Call<Config>?, response: Response<Config>?) {

                Log.d(tag, response?.message())

                if (response != null && response.isSuccessful) {
                    val conf: Config? = response.body()

                    if (conf != null) {
                        // Picks the section for the country, falls back to the "global" section,
                        // and otherwise uses an empty map. For example, with keys {"in",
                        // "global"}, country "fr" uses global. Whichever section is chosen is
                        // stored before the version check.
                        val configMap: Map<String, Map<String, Any>> = conf.config ?: HashMap()
                        val data: Map<String, Any> = configMap[country] ?: configMap["global"] ?: HashMap()
                        PrefsManager.putAll(data)

                        checkAppVersion(data)
                    } else {
                        bootView.showMessage(R.string.config_error)
                    }
                } else if (response != null && (response.code() == 404 || response.code() == 403)) {
                    bootView.showMessage(R.string.config_not_found)
                } else {
                    bootView.showMessage(R.string.server_error)
                }
            }
        })
    }

    private fun checkAppVersion(config: Map<String, Any>) {

        val latestVersionCode = config["latest_version_code"]

        // Only a numeric latest_version_code continues the chain; otherwise no dialog is shown and
        // the login check does not run.
        if (latestVersionCode is Number) {
            // The cast treats the number as a Double. For example, 42.0 against an app version
            // code of 40 shows the dialog, and 40.0 goes straight to the login check.
            if ((latestVersionCode as Double) > App.getVersionCode()) {
                // force_update decides whether the dialog offers Cancel. latest_version_name is
                // only displayed.
                val forceUpdate = config["force_update"] as Boolean
                bootView.showUpdateDialog(forceUpdate, config["latest_version_name"].toString())
            } else {
                checkLogin()
            }
        }
    }

    private fun checkLogin() {

        // Reads a value stored in PrefsManager, which the config step may have filled from the
        // selected section.
        val codaActive: Float = PrefsManager.getValue("dump") as Float

        // A "dump" value of -48 stops the login flow here
        if (codaActive == -48f) {
            return
        }

        val currentToken = AccessToken.getCurrentAccessToken()

        // A present, unexpired Facebook token skips the login screen. A missing or expired token
        // always routes to login.
        if (currentToken != null && !currentToken.isExpired) {
            val accessToken: String = currentToken.token
            fetchUserProfile(accessToken)
        } else {
            bootView.openLogin()
        }
    }

    /**
     * No we need to post this data to server to fetch user data.
     */
    private fun fetchUserProfile(accessToken: String) {


        val profile = Profile.getCurrentProfile()

        // Sends the current Facebook profile id with the token. This relies on
        // Profile.getCurrentProfile() being available whenever a valid token exists.
        repository.loginWithFacebook(profile.id, accessToken, object : Callback<ApiResponse> {

            override fun onFailure(call: Call<ApiResponse>?, t: Throwable?) {
                bootView.showMessage(R.string.network_fail)
            }

            override fun onResponse(call: Call<ApiResponse>?, response: Response<ApiResponse>?) {

                if (response != null && response.isSuccessful) {

                    // The results status is only logged. Whether the user proceeds depends solely
                    // on the first userSubscriptions entry.
                    val status: StatusInfo? = response.body()?.results?.firstOrNull()
                    val subscriptionStatus: ResponseStatus? = response.body()?.userSubscriptions?.firstOrNull()

                    if (status != null) {
                        Log.d(tag, status.statusCode)
                    }

                    if (subscriptionStatus != null) {
                        Log.d(tag, subscriptionStatus.messageStatusCode)
                        Log.d(tag, subscriptionStatus.message)
                        Log.d(tag, subscriptionStatus.statusCode)

                        val userInfo = UserInfo()

                        userInfo.userId = Profile.getCurrentProfile().id
                        userInfo.userName = Profile.getCurrentProfile().name
                        // Fills the phone from messageStatusCode and the image from message of the
                        // subscription entry. The id and name come from the Facebook profile.
                        userInfo.userPhone = subscriptionStatus.messageStatusCode
                        userInfo.userImage = subscriptionStatus.message

                        // The user is saved before the main screen opens, so that screen can read
                        // it back through UserStore.getUser().
                        UserStore().saveUser(userInfo)

                        bootView.openMain()
                    } else {
                        Log.d(tag, "unknown error")
                        // A successful response without a subscription entry sends the user to log
                        // in again instead of showing an error.
                        bootView.openLogin()
                    }

                } else {
                    bootView.showMessage(R.string.server_error)
                }
            }
        })
    }


}
