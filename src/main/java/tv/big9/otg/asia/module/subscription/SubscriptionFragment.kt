/*
 * Displays the user's subscription status with either subscribe buttons or an unsubscribe link,
 * and passes payment choices up to its host activity. The host must implement Listener, which
 * onAttach checks, and it receives the PIN and bill payment requests. The presenter must be
 * assigned before onStart, which calls presenter.start. onCreateView binds the views. The
 * presenter later calls showInfo to reveal the panel and set the actions, and taps go back to the
 * presenter, which answers with openPinPayment, openBillPayment or closeScreen.
 */
package tv.big9.otg.asia.module.subscription

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import tv.big9.module.otg.core.util.showToast
import tv.big9.otg.asia.R

/**
 * [Fragment] shows Subscription info and let user do subscription, unsubscription.
 */
class SubscriptionFragment : Fragment(), SubscriptionContract.SubscriptionView {

    override lateinit var presenter: SubscriptionContract.SubscriptionPresenter

    private lateinit var llSubscription: LinearLayout
    private lateinit var tvInfo: TextView
    private lateinit var pbSubscription: ProgressBar
    private lateinit var btSubscribeWithPin: Button
    private lateinit var btSubscribeWithBill: Button
    private lateinit var tvUnSubscribe: TextView

    /**
     * The host activity, set in onAttach.
     */
    private lateinit var listener: Listener

    override fun showMessage(message: Int) {
        context?.let {
            getString(message).showToast(it)
        }
    }

    /**
     * Toggles only the spinner; the subscription panel keeps its current visibility.
     */
    override fun showLoading(show: Boolean) {
        if (show) {
            pbSubscription.visibility = View.VISIBLE
        } else {
            pbSubscription.visibility = View.GONE
        }
    }

    /**
     * isSub true means the user can subscribe, so both payment buttons show and the unsubscribe
     * link hides; false is the reverse. The click listeners are set again on each call, replacing
     * the earlier ones.
     */
    override fun showInfo(message: String, isSub: Boolean) {
        llSubscription.visibility = View.VISIBLE
        tvInfo.text = message
        if (isSub) {
            btSubscribeWithPin.visibility = View.VISIBLE
            btSubscribeWithBill.visibility = View.VISIBLE
            tvUnSubscribe.visibility = View.GONE
        } else {
            btSubscribeWithPin.visibility = View.GONE
            btSubscribeWithBill.visibility = View.GONE
            tvUnSubscribe.visibility = View.VISIBLE
        }

        btSubscribeWithPin.setOnClickListener { presenter.onSubscribeWithPin() }
        btSubscribeWithBill.setOnClickListener { presenter.onSubscribeWithBill() }
        tvUnSubscribe.setOnClickListener { presenter.onUnsubscribe() }
    }

    override fun openPinPayment() {
        listener.onPinSubscribe()
    }

    override fun openBillPayment() {
        listener.onBillSubscribe()
    }

    /**
     * Finishes the host activity, so the whole screen closes, not just this fragment.
     */
    override fun closeScreen() {
        activity?.finish()
    }

    /**
     * Throws when the host does not implement Listener, so a wrong host fails at attach time
     * instead of on the first payment tap.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context !is SubscriptionFragment.Listener) {
            throw RuntimeException(Listener::class.java.name + " require to implement!")
        } else {
            listener = context
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_subscription, container, false)

        llSubscription = view.findViewById(R.id.ll_subscription)
        tvInfo = view.findViewById(R.id.tv_subscribe_info)
        pbSubscription = view.findViewById(R.id.pb_subscription)
        btSubscribeWithPin = view.findViewById(R.id.bt_subscribe_pin)
        btSubscribeWithBill = view.findViewById(R.id.bt_subscribe_bill)
        tvUnSubscribe = view.findViewById(R.id.tv_unsub)

        return view
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Communication with its container
     */
    interface Listener {
        fun onPinSubscribe()
        fun onBillSubscribe()
    }

    companion object Factory {
        fun create(): SubscriptionFragment = SubscriptionFragment()
    }
}
