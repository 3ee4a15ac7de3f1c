/*
 * Asynchronous backend operations: each method returns at once and delivers the parsed body or the
 * failure to the given Retrofit callback. Implementations fill in the device, app and user
 * parameters themselves, so callers pass only what the screen knows.
 */
package tv.big9.otg.asia.data.remote

import retrofit2.Callback
import tv.big9.otg.asia.data.ApiResponse
import tv.big9.otg.asia.data.Config
import tv.big9.otg.asia.data.Country
import tv.big9.otg.asia.data.Product

/**
 * Backend calls of the boot, login, subscription and payment screens. Every call answers through
 * its callback on the main thread.
 */
interface ApiRepository {
    fun fetchCountry(callback: Callback<Country>)
    fun fetchConfig(callback: Callback<Config>)
    fun loginWithFacebook(userId: String, accessToken: String, callback: Callback<ApiResponse>)
    fun fetchPrices(callback: Callback<List<Product>>)
    fun payWithPin(pinCode: String, orderId: String, callback: Callback<ApiResponse>)
    fun payWithCoda(transactionId: String, orderId: String, message: String, phoneNo: String, callback: Callback<ApiResponse>)
    fun fetchSubscriptions(callback: Callback<ApiResponse>)
}
