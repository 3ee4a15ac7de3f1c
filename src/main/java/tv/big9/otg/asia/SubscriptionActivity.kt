/*
 * Shows the subscription options and launches PaymentActivity for a pin or bill payment, both
 * under the same request code. Only a RESULT_OK answer for that code shows a success dialog.
 * Confirming the dialog sets RESULT_OK on this screen and finishes it, which is the result
 * MainActivity needs to stay open. Any other answer leaves this screen open.
 */
package tv.big9.otg.asia

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import tv.big9.module.otg.core.util.addFragment
import tv.big9.otg.asia.data.remote.ApiRepositoryImpl
import tv.big9.otg.asia.module.subscription.SubscriptionFragment
import tv.big9.otg.asia.module.subscription.SubscriptionPresenterImpl
import com.google.firebase.analytics.FirebaseAnalytics

class SubscriptionActivity : AppCompatActivity(), SubscriptionFragment.Listener {
    /**
     * Both payment launches share this code, so onActivityResult cannot tell a pin payment from a
     * bill one.
     */
    private val requestCode = 222

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription)

        val fragment = supportFragmentManager.findFragmentById(R.id.container_subscription)
                as SubscriptionFragment? ?: SubscriptionFragment.create().also {
            addFragment(it, R.id.container_subscription)
        }

        // Created on every onCreate with the reused or new fragment, and no reference is kept
        // here.
        SubscriptionPresenterImpl(fragment, ApiRepositoryImpl())

        val bundle = Bundle()
        bundle.putString("screen_name", SubscriptionActivity::class.java.simpleName)
        FirebaseAnalytics.getInstance(this).logEvent("Screen", bundle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK){
            showSubscribeSuccess()
        }
    }

    override fun onPinSubscribe() {
        val intent = Intent(this, PaymentActivity::class.java).apply {
            // 1 is pin and 2 is bill. A missing or 0 value makes PaymentActivity close.
            putExtra(PaymentActivity.keyPayment, 1)
        }
        startActivityForResult(intent, requestCode)
    }

    override fun onBillSubscribe() {
        val intent = Intent(this, PaymentActivity::class.java).apply {
            // 2 selects bill payment in PaymentActivity.
            putExtra(PaymentActivity.keyPayment, 2)
        }
        startActivityForResult(intent, requestCode)
    }

    private fun showSubscribeSuccess() {
        AlertDialog.Builder(this)
                .setMessage(getString(R.string.subscribe_success))
                .setNegativeButton(android.R.string.ok) { dialog, _ ->
                    setResult(Activity.RESULT_OK)
                    // setResult comes before finish so that the result reaches the caller.
                    finish()
                    dialog.dismiss()
                }
                .show()
    }
}
