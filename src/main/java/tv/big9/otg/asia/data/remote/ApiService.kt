/*
 * Declares the Retrofit endpoints the app calls: plain GETs for configuration files, a country
 * lookup and the payment product list, a GET to an arbitrary URL, and query GETs or form-encoded
 * POSTs for voting, item details, playback, subscriptions and user setup. Each method only builds
 * a Call, and nothing is sent until the caller runs execute or enqueue on it. The response body is
 * parsed into the declared type by the converter the Retrofit instance was built with. Most of
 * these requests repeat the same lang, devicetype, appid, appkey and deviceid parameters, so
 * callers must supply them every time.
 */
package tv.big9.otg.asia.data.remote

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

import tv.big9.module.otg.core.model.ApiResponse as ContentResponse
import tv.big9.otg.asia.data.ApiResponse
import tv.big9.otg.asia.data.Config
import tv.big9.otg.asia.data.Country
import tv.big9.otg.asia.data.Product

interface ApiService {

    /**
     * The file name is put into the relative path and resolved against the Retrofit base URL, so
     * passing "app.json" requests {base}/app.json; the body becomes a Config whose per-country map
     * the splash flow reads.
     */
    @GET("{configFileName}")
    fun getConfigFile(@Path("configFileName") configFileName: String): Call<Config>

    /**
     * Sends GET json?key=<key> and parses the reply as a Country, whose countryCode the splash
     * flow stores as user_country.
     */
    @GET("json")
    fun getValueByKey(@Query("key") key: String): Call<Country>

    /**
     * Uses a fixed file name with no parameters and expects a JSON array, which is parsed into a
     * list of Product.
     */
    @GET("coda_config.json")
    fun getCodaConfig(): Call<List<Product>>

    @GET
    fun getDynamicUrl(@Url url: String): Call<ContentResponse>

    @FormUrlEncoded
    @POST("api/program/getallcandidateinfo")
    fun getAllCandidateInfo(@Field("lang") language: String,
                            @Field("devicetype") deviceType: String,
                            @Field("appid") appId: String,
                            @Field("appkey") appKey: String,
                            @Field("deviceid") deviceId: String,
                            @Field("facebookId") userAuthKey: String): Call<ApiResponse>

    /**
     * Takes the same fields as getAllCandidateInfo plus candidateid, which selects the candidate
     * the vote goes to.
     */
    @FormUrlEncoded
    @POST("api/program/InsertVote")
    fun insertVote(@Field("lang") language: String,
                   @Field("candidateid") candidateId: String,
                   @Field("devicetype") deviceType: String,
                   @Field("appid") appId: String,
                   @Field("appkey") appKey: String,
                   @Field("deviceid") deviceId: String,
                   @Field("facebookId") userAuthKey: String): Call<ApiResponse>

    /**
     * Every argument goes into the query string, and itemcount's Int is written out as its decimal
     * text.
     */
    @GET("api/page/getitemdetailbyid")
    fun getItemDetail(@Query("lang") language: String,
                      @Query("devicetype") deviceType: String,
                      @Query("appid") appId: String,
                      @Query("appkey") appKey: String,
                      @Query("deviceid") deviceId: String,
                      @Query("connectiontype") connectionType: String,
                      @Query("country") country: String,
                      @Query("itemcount") itemCount: Int,
                      @Query("itemid") itemId: String,
                      @Query("itemtype") itemType: String): Call<ContentResponse>

    /**
     * The mobile number is sent under phoneno here, while getPlaybackUrl and paySubscription send
     * it under mobileno.
     */
    @FormUrlEncoded
    @POST("api/user/Codaunsubscriber")
    fun unsubscribeCoda(@Field("lang") language: String,
                        @Field("devicetype") deviceType: String,
                        @Field("appid") appId: String,
                        @Field("appkey") appKey: String,
                        @Field("deviceid") deviceId: String,
                        @Field("connectiontype") connectionType: String,
                        @Field("country") country: String,
                        @Field("phoneno") phoneNo: String,
                        @Field("userId") userId: String): Call<ApiResponse>

    /**
     * Posts a pincode together with orderid and paymenttype, and the paymentGateway argument fills
     * paymenttype.
     */
    @FormUrlEncoded
    @POST("api/user/Big9pincodeSubscription")
    fun subscribePincode(@Field("lang") language: String,
                         @Field("devicetype") deviceType: String,
                         @Field("appid") appId: String,
                         @Field("appkey") appKey: String,
                         @Field("deviceid") deviceId: String,
                         @Field("country") country: String,
                         @Field("connectiontype") connectionType: String,
                         @Field("pincode") pinCode: String,
                         @Field("userId") userId: String,
                         @Field("orderid") orderId: String,
                         @Field("paymenttype") paymentGateway: String): Call<ApiResponse>

    /**
     * downloadflag is passed through as a string; the reply uses the core module's response type,
     * like getItemDetail.
     */
    @GET("api/user/getplaybackurlwithsign")
    fun getPlaybackUrl(@Query("lang") language: String,
                       @Query("devicetype") deviceType: String,
                       @Query("appid") appId: String,
                       @Query("appkey") appKey: String,
                       @Query("deviceid") deviceId: String,
                       @Query("connectiontype") connectionType: String,
                       @Query("country") country: String,
                       @Query("userid") userId: String,
                       @Query("downloadflag") downloadFlag: String,
                       @Query("itemid") itemId: String,
                       @Query("itemtype") itemType: String,
                       @Query("mobileno") phoneNo: String): Call<ContentResponse>

    /**
     * paymentMethod fills paymenttype, and serviceid and message are sent unchanged alongside the
     * order id.
     */
    @FormUrlEncoded
    @POST("api/user/Codapaysubscription")
    fun paySubscription(@Field("lang") language: String,
                        @Field("devicetype") deviceType: String,
                        @Field("appid") appId: String,
                        @Field("appkey") appKey: String,
                        @Field("deviceid") deviceId: String,
                        @Field("country") country: String,
                        @Field("connectiontype") connectionType: String,
                        @Field("serviceid") serviceId: String,
                        @Field("userId") userId: String,
                        @Field("orderid") orderId: String,
                        @Field("message") message: String,
                        @Field("paymenttype") paymentMethod: String,
                        @Field("mobileno") phoneNo: String): Call<ApiResponse>

    /**
     * The facebookid field here is lower case, while the vote endpoints use facebookId.
     */
    @FormUrlEncoded
    @POST("api/user/setuser")
    fun setUser(@Field("lang") language: String,
                @Field("devicetype") deviceType: String,
                @Field("appid") appId: String,
                @Field("appkey") appKey: String,
                @Field("deviceid") deviceId: String,
                @Field("country") country: String,
                @Field("connectiontype") connectionType: String,
                @Field("email") email: String,
                @Field("password") password: String,
                @Field("phoneno") phoneNo: String,
                @Field("logintype") loginType: String,
                @Field("accesstoken") accessToken: String,
                @Field("notificationid") notificationId: String,
                @Field("facebookid") facebookId: String): Call<ApiResponse>
}
