/*
 * Runs the payment flow behind PaymentView, calling ApiRepository and updating the view from
 * Retrofit callbacks. The constructor registers the presenter on the view. start, called on each
 * resume, acts only the first time: mode 1 asks for a PIN, and mode 2 fetches the price list and
 * picks the entry for the stored user country. A submitted PIN or a requestPayment call goes to
 * the server, and on success the stored user is updated through UserStore and the screen closes.
 * Every callback hides the loading state before it acts.
 */
package tv.big9.otg.asia.module.payment

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tv.big9.module.otg.core.util.logPresenterMessage
import tv.big9.otg.asia.R
import tv.big9.otg.asia.data.ApiResponse
import tv.big9.otg.asia.data.Product
import tv.big9.otg.asia.data.remote.ApiRepository
import tv.big9.otg.asia.data.remote.PrefsManager
import tv.big9.otg.asia.data.remote.UserStore
import tv.big9.otg.asia.module.payment.PaymentContract.PaymentPresenter
import tv.big9.otg.asia.module.payment.PaymentContract.PaymentView

class PaymentPresenterImpl (private val paymentView: PaymentView,
                            private val repository: ApiRepository,
                            private val mode: Int): PaymentPresenter {
    /**
     * Cleared after the first start so that later resumes do not run the mode action again.
     */
    private var firstLoad = true

    init {
        // Gives the view its presenter at construction, before the view's onResume calls start.
        paymentView.presenter = this
    }

    override fun start() {
        if (firstLoad) {
            // Any mode other than 1 or 2 does nothing.
            when (mode) {
                1 -> paymentView.showPinInput()
                2 -> loadPaymentCountry()
            }
        }
        firstLoad = false
    }

    override fun submitPin(pinCode: String) {
        verifyPin(pinCode)
    }

    private fun loadPaymentCountry() {
        paymentView.setLoading(true)

        repository.fetchPrices(object: Callback<List<Product>> {
            override fun onResponse(call: Call<List<Product>>?, response: Response<List<Product>>?) {
                paymentView.setLoading(false)
                if (response?.isSuccessful == true) {
                    // A successful response with no body ends here, with loading hidden and
                    // nothing shown.
                    val prices = response.body() ?: return
                    val userCountry = PrefsManager.getValue("user_country")
                    // Takes the first product whose countryCode matches the stored country,
                    // ignoring case, so "ab" matches "AB". If none match, the screen closes
                    // without success.
                    val userPayment = prices.firstOrNull {it.countryCode.equals(userCountry.toString(), true)}
                    logPresenterMessage("Payment country = ${userPayment?.country}")
                    if (userPayment != null) {
                        paymentView.showPayment(userPayment)
                    } else {
                        paymentView.showMessage(R.string.not_payable_country)
                        paymentView.closeScreen(false)
                    }
                } else {
                    // On an HTTP error the screen stays open and only a message is shown.
                    paymentView.showMessage(R.string.server_error)
                }
            }

            override fun onFailure(call: Call<List<Product>>?, t: Throwable?) {
                paymentView.setLoading(false)
                paymentView.showMessage(R.string.network_fail)
            }
        })
    }

    private fun verifyPin(pin: String) {
        // The id is "BIG" followed by the 15-character timestamp from createTransactionId.
        val transactionId = "BIG" + createTransactionId()
        paymentView.setLoading(true)
        repository.payWithPin(pin, transactionId, object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>?, response: Response<ApiResponse>?) {
                paymentView.setLoading(false)
                if (response?.isSuccessful == true) {
                    val responseObject = response.body()?.results?.firstOrNull()
                    if (responseObject != null) {
                        val messageCode = responseObject.messageCode
                        // These two codes show the wrong-PIN message and leave the user record
                        // untouched. Any other code is treated as success.
                        if (messageCode == "B_004" || messageCode == "B_114") {
                            paymentView.showMessage(R.string.wrong_pin_code)

                        } else {
                            val user = UserStore().getUser()
                            // The message code is stored in userPhone and the message in
                            // userImage. If no user is stored, nothing is saved and the screen
                            // stays open.
                            user?.userPhone = messageCode
                            user?.userImage = responseObject.message
                            user?.let {
                                UserStore().saveUser(it)
                                paymentView.closeScreen(true)
                            }
                        }
                    } else {
                        paymentView.showMessage(R.string.server_error)
                    }
                } else {
                    paymentView.showMessage(R.string.server_error)
                }
            }

            override fun onFailure(call: Call<ApiResponse>?, t: Throwable?) {
                paymentView.setLoading(false)
                paymentView.showMessage(R.string.network_fail)
            }
        })
    }

    /**
     * Sends a payment with the given values to payWithCoda. The outcome depends first on the
     * message argument, then on the server response.
     */
    fun requestPayment(txId: String, orderId: String, message: String, phone: String) {
        paymentView.setLoading(true)
        repository.payWithCoda(txId, orderId, message, phone, object: Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>?, response: Response<ApiResponse>?) {
                paymentView.setLoading(false)
                // Any message other than "200" closes the screen without success, whatever the
                // response held.
                when (message) {
                    "200" -> {
                        if (response?.isSuccessful == true) {
                            val responseObject = response.body()?.results?.firstOrNull()
                            if (responseObject != null) {
                                // A "B_114" code closes the screen without success. Any other code
                                // is saved as in verifyPin, and a null code is replaced by "301".
                                if (responseObject.messageCode != "B_114") {
                                    val messageCode = responseObject.messageCode ?: "301"
                                    val user = UserStore().getUser()
                                    user?.userPhone = messageCode
                                    user?.userImage = responseObject.message
                                    user?.let {
                                        UserStore().saveUser(it)
                                        paymentView.closeScreen(true)
                                    }

                                } else {
                                    paymentView.closeScreen(false)
                                }
                            } else {
                                paymentView.showMessage(R.string.server_error)
                            }
                        } else {
                            paymentView.showMessage(R.string.server_error)
                        }
                    }
                    else -> paymentView.closeScreen(false)
                }
            }

            override fun onFailure(call: Call<ApiResponse>?, t: Throwable?) {
                paymentView.setLoading(false)
                paymentView.showMessage(R.string.network_fail)
            }
        })
    }

    private fun createTransactionId(): String {
        val currentTime = System.currentTimeMillis()
        val date = Date(currentTime)
        // Gives 15 characters: two each for year, month, day, hour, minute and second, then three
        // for milliseconds, in the device time zone.
        val sdf = SimpleDateFormat("yyMMddHHmmssSSS", Locale.getDefault())
        return sdf.format(date)
    }
}
