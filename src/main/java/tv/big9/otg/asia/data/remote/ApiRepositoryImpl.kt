/*
 * Turns each repository call into a request on a Retrofit ApiService, built once per instance with
 * Gson parsing. Device, app, locale, country and user fields are read afresh for every request
 * from resources, PrefsManager and UserStore. ApiRepository methods hand the raw Retrofit callback
 * through. ContentRepository methods go through answer, which reduces every outcome to a body or a
 * string resource id. fetchUserModel chains the sign-in call with saving the user.
 */
package tv.big9.otg.asia.data.remote

import com.facebook.AccessToken
import com.facebook.Profile
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import tv.big9.module.otg.core.data.ContentRepository
import tv.big9.module.otg.core.data.ResultCallback
import tv.big9.module.otg.core.model.UserModel
import tv.big9.otg.asia.App
import tv.big9.otg.asia.R
import tv.big9.otg.asia.data.ApiResponse
import tv.big9.otg.asia.data.Config
import tv.big9.otg.asia.data.Country
import tv.big9.otg.asia.data.Product
import tv.big9.otg.asia.data.UserInfo
import java.util.Locale
import tv.big9.module.otg.core.model.ApiResponse as ContentResponse

/**
 * The backend over Retrofit. The base url is the setting backend_base_url; every request goes out
 * on TLS 1.1/1.2 sockets when the url is https.
 */
class ApiRepositoryImpl : ApiRepository, ContentRepository {

    private val context = App.appContext()

    /**
     * sslSocketFactory takes the trust manager beside the factory; both come from one
     * TlsSocketFactory, so every TLS connection uses the restricted protocols.
     */
    private val service: ApiService = Retrofit.Builder()
            .baseUrl(context.getString(R.string.backend_base_url))
            .client(TlsSocketFactory().let { OkHttpClient.Builder().sslSocketFactory(it, it.trustManager).build() })
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)

    /**
     * These getters run on every use, so a request carries the locale, stored country and
     * signed-in user as they are when it is built. With no stored country or user, the field is
     * sent as an empty string.
     */
    private val language get() = Locale.getDefault().language
    private val appId get() = context.getString(R.string.app_id)
    private val appKey get() = context.getString(R.string.app_key)
    private val country get() = PrefsManager.getValue("user_country")?.toString() ?: ""
    private val userId get() = UserStore().getUser()?.userId ?: ""

    override fun fetchCountry(callback: Callback<Country>) =
            service.getValueByKey(context.getString(R.string.country_lookup_key)).enqueue(callback)

    override fun fetchConfig(callback: Callback<Config>) =
            service.getConfigFile("config.json").enqueue(callback)

    /**
     * The arguments are positional and must keep ApiService's parameter order; the blank strings
     * fill the parameters this sign-in does not use.
     */
    override fun loginWithFacebook(userId: String, accessToken: String, callback: Callback<ApiResponse>) =
            service.setUser(language, App.getDeviceType(), appId, appKey, UserStore.getUniqueId(), country,
                    App.getNetworkType(), "", "", "", "facebook", accessToken, "", userId).enqueue(callback)

    override fun fetchPrices(callback: Callback<List<Product>>) = service.getCodaConfig().enqueue(callback)

    /**
     * userId comes from the stored user, so without a prior sign-in the payment goes out with an
     * empty user id.
     */
    override fun payWithPin(pinCode: String, orderId: String, callback: Callback<ApiResponse>) =
            service.subscribePincode(language, App.getDeviceType(), appId, appKey, UserStore.getUniqueId(), country,
                    App.getNetworkType(), pinCode, userId, orderId, "PIN").enqueue(callback)

    override fun payWithCoda(transactionId: String, orderId: String, message: String, phoneNo: String,
                             callback: Callback<ApiResponse>) =
            service.paySubscription(language, App.getDeviceType(), appId, appKey, UserStore.getUniqueId(), country,
                    App.getNetworkType(), transactionId, userId, orderId, message, "CODA", phoneNo).enqueue(callback)

    /** Ends the user's subscription; the answer carries the new status. */
    override fun fetchSubscriptions(callback: Callback<ApiResponse>) =
            service.unsubscribeCoda(language, App.getDeviceType(), appId, appKey, UserStore.getUniqueId(),
                    App.getNetworkType(), country, "", userId).enqueue(callback)

    /**
     * The vote calls are not part of ApiRepository, so callers need this concrete type.
     */
    fun fetchVoteHistory(callback: Callback<ApiResponse>) =
            service.getAllCandidateInfo(language, App.getDeviceType(), appId, appKey, UserStore.getUniqueId(), userId)
                    .enqueue(callback)

    fun voteCandidate(candidateId: String, callback: Callback<ApiResponse>) =
            service.insertVote(language, candidateId, App.getDeviceType(), appId, appKey, UserStore.getUniqueId(), userId)
                    .enqueue(callback)

    override fun fetchHome(callback: ResultCallback<ContentResponse>) =
            service.getDynamicUrl(PrefsManager.getValue("home_url").toString()).answer(callback)

    override fun fetchPlaybackInfo(episodeId: String, category: String, callback: ResultCallback<ContentResponse>) =
            service.getPlaybackUrl(language, App.getDeviceType(), appId, appKey, UserStore.getUniqueId(),
                    App.getNetworkType(), country, userId, "0", episodeId, category, "").answer(callback)

    override fun fetchItemDetails(itemId: String, itemType: String, callback: ResultCallback<ContentResponse>) =
            service.getItemDetail(language, App.getDeviceType(), appId, appKey, UserStore.getUniqueId(),
                    App.getNetworkType(), country, 10, itemId, itemType).answer(callback)

    /**
     * Refreshes the signed-in user with setuser: the stored user takes the new status, and the
     * model carries the status code as its session token.
     */
    override fun fetchUserModel(callback: ResultCallback<UserModel>) {
        val profile = Profile.getCurrentProfile()
        val token = AccessToken.getCurrentAccessToken()
        // Without both a current profile and an access token, no request is sent and the callback
        // gets server_error at once.
        if (profile == null || token == null) {
            callback.onError(R.string.server_error)
            return
        }
        loginWithFacebook(profile.id, token.token, object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                // Only the first subscription entry counts; a missing or empty userSubscriptions
                // list fails just like an unsuccessful response.
                val status = response.body()?.userSubscriptions?.firstOrNull()
                if (!response.isSuccessful || status == null) {
                    callback.onError(R.string.server_error)
                    return
                }
                // The user is saved before onSuccess, so the callback already sees the stored
                // user. Example: profile id 2002 with status 208 stores userId 2002 and userPhone
                // 208.
                UserStore().saveUser(UserInfo().apply {
                    userId = profile.id
                    userName = profile.name
                    userPhone = status.messageStatusCode
                    userImage = status.message
                })
                callback.onSuccess(UserModel().apply {
                    nickname = profile.name
                    sessionToken = status.messageStatusCode
                })
            }

            // Transport failures map to network_fail, while HTTP errors and unusable bodies map to
            // server_error.
            override fun onFailure(call: Call<ApiResponse>, t: Throwable) = callback.onError(R.string.network_fail)
        })
    }

    /**
     * Success needs both a 2xx status and a non-null body. Retrofit gives a null body for 204 and
     * 205, so those answers reach onError as server_error.
     */
    private fun <T> Call<T>.answer(callback: ResultCallback<T>) = enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            if (response.isSuccessful && body != null) callback.onSuccess(body) else callback.onError(R.string.server_error)
        }

        override fun onFailure(call: Call<T>, t: Throwable) = callback.onError(R.string.network_fail)
    })
}
