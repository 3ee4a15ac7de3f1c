/*
 * Runs one subscription payment through the Coda SDK. onCreate reads the payment type extra,
 * places a PaymentFragment in the container, builds a PaymentPresenterImpl with that type and
 * registers this instance in App, which onDestroy undoes. When the fragment reports a chosen
 * Product, onPaymentSelected starts the SDK payment at once if READ_PHONE_STATE is granted.
 * Otherwise it stores the product and asks for the permissions first. The SDK reports back through
 * handleResult and handleClose, which forward the transaction to the presenter of the instance
 * registered in App.
 */
package tv.big9.otg.asia

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import com.zensara.sdk.CodaSDK
import com.zensara.sdk.callback.PaymentResultHandler
import com.zensara.sdk.model.ItemInfo
import com.zensara.sdk.model.PayInfo
import com.zensara.sdk.model.PayResult
import com.facebook.Profile
import com.google.firebase.analytics.FirebaseAnalytics
import tv.big9.module.otg.core.util.addFragment
import tv.big9.otg.asia.data.Product
import tv.big9.otg.asia.data.remote.ApiRepositoryImpl
import tv.big9.otg.asia.module.payment.PaymentFragment
import tv.big9.otg.asia.module.payment.PaymentPresenterImpl
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * Payment screen, started with the payment type in [keyPayment]
 * (1 for pin, 2 for bill)
 */
class PaymentActivity: AppCompatActivity(), PaymentResultHandler, PaymentFragment.PaymentListener {
  private val TAG = PaymentActivity::class.java.simpleName
  private lateinit var paymentPresenter: PaymentPresenterImpl
  /**
   * Matched in onRequestPermissionsResult to tell this permission request apart from others.
   */
  private val permissionRequestCode = 39
  /**
   * Set only when the permission has to be requested, and read back once it is granted.
   */
  private lateinit var payment: Product

  companion object {
    const val keyPayment = "KEY_PAYMENT"
  }

  /**
   * Lifecycle method
   * onCreate
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_payment)

    setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_payment))
    supportActionBar?.let { it.setTitle(getString(R.string.subscribe)) }

    val paymentType = intent.getIntExtra(keyPayment, 0)
    if (paymentType == 0) {
      finish()
    }

    val fragment = supportFragmentManager.findFragmentById(R.id.container_payment)
        as PaymentFragment? ?: PaymentFragment.newInstance().also {
      addFragment(it, R.id.container_payment)
    }

    paymentPresenter = PaymentPresenterImpl(fragment, ApiRepositoryImpl(), paymentType)
    App.setPaymentActivity(this)

    val bundle = Bundle()
    bundle.putString("screen_name", PaymentActivity::class.java.simpleName)
    FirebaseAnalytics.getInstance(this).logEvent("Screen", bundle)
  }

  override fun onDestroy() {
    // Released here, so the destroyed screen is not kept; a recreated one registers in onCreate.
    if (App.getPaymentActivity() == this) App.setPaymentActivity(null)
    super.onDestroy()
  }

  /**
   * Request permission callback
   */
  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    if(requestCode == permissionRequestCode) {
      // Only the first result, READ_PHONE_STATE, is checked, so the READ_SMS result does not
      // decide. A product with a null name does not start the payment.
      if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        payment.name?.let { startCodaPayment(payment) }
      }
    }
  }

  /**
   * Result callback from the Coda SDK
   * @param pay
   */
  override fun handleResult(pay: PayResult?) {
    if (pay != null) {
      Log.d(TAG, "result ==> $pay")
      // A zero result code is reported here with "200". Non-zero codes are reported by handleClose
      // with their own code, so each result is sent once.
      if(pay.resultCode == 0.toShort())
        // Goes through the instance registered in App, not this object's own field. If no instance
        // is registered, nothing is sent.
        App.getPaymentActivity()?.paymentPresenter?.requestPayment(pay.transactionId.toString(), pay.orderId, "200", pay.phone)
    }
  }

  /**
   * Close callback from the Coda SDK
   * @param pay
   */
  override fun handleClose(pay: PayResult?) {
    Log.d(TAG, "pay close : ${pay?.resultCode}")
    if(pay != null && pay.resultCode != 0.toShort())
      // The numeric result code is sent as text in place of "200"; for example, a code of 5 is
      // sent as "5".
      App.getPaymentActivity()?.paymentPresenter?.requestPayment(pay.transactionId.toString(), pay.orderId, pay.resultCode.toString(), pay.phone)
  }

  /**
   * PaymentListener interface
   * on payment selected
   * pin or bill
   */
  override fun onPaymentSelected(payment: Product) {
    if (hasPhoneStatePermission()) {
      startCodaPayment(payment)
    } else {
      this.payment = payment
      ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS), permissionRequestCode)
    }
  }

  /**
   * start payment by Coda SDK
   */
  private fun startCodaPayment(payment: Product) {
    val city = payment.key
    // The format in generateOrderId gives 15 digits, so the order id is "BIG" plus 15 digits, 18
    // characters in all.
    val orderId = "BIG" + generateOrderId()
    val amount = payment.price
    val paymentGateway = payment.country.toShort()
    val country = payment.currency.toShort()
    // Product type 1 selects "Production", and every other value, including 0, selects "SANDBOX".
    val mode = if(payment.type == 1) "Production" else "SANDBOX"
    val items = buildItemList(amount, payment.code, payment.name)
    val extra = HashMap<String, String>().apply {
      // The current Facebook profile id is sent as user_id with the payment.
      put("user_id", Profile.getCurrentProfile().id)
    }

    // The argument order follows the PayInfo constructor, so the values taken from key, country
    // and currency must stay in these positions.
    CodaSDK.getInstance(this, PaymentActivity::class.java)
        .pay(PayInfo(city, orderId, paymentGateway, country, mode, items, extra))
  }

  private fun hasPhoneStatePermission() =
      ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED

  private fun buildItemList(amount: Double, name: String?, quality: String?): ArrayList<ItemInfo> =
      ArrayList<ItemInfo>().apply {
        // A single ItemInfo carries the whole price. The caller passes the product code and name
        // into the name and quality parameters, with 0 as the last value.
        add(ItemInfo(name, quality, amount, 0.toShort()))
      }

  private fun generateOrderId(): String {
    val mDate = Date(System.currentTimeMillis())
    // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
    val dateFormat = SimpleDateFormat("yyMMddHHmmssSSS", Locale.ENGLISH)
    return dateFormat.format(mDate)
  }
}
