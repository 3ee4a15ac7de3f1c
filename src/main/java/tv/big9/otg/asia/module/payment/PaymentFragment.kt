/*
 * Shows the payment screen and turns presenter calls into widget changes, toasts and activity
 * results. onCreateView binds the widgets, and onAttach takes the host activity as the
 * PaymentListener. Each onResume calls presenter.start, so the presenter must be assigned before
 * the fragment resumes. When PIN entry is shown, the Enter button joins the three cells and hands
 * the result to the presenter. A chosen Product is passed on to the host rather than shown here.
 */
package tv.big9.otg.asia.module.payment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import tv.big9.module.otg.core.util.setOnTextChanged
import tv.big9.module.otg.core.util.showToast
import tv.big9.otg.asia.R
import tv.big9.otg.asia.data.Product
import tv.big9.otg.asia.module.payment.PaymentContract.PaymentPresenter
import tv.big9.otg.asia.module.payment.PaymentContract.PaymentView

class PaymentFragment : Fragment(), PaymentView {
    override lateinit var presenter: PaymentPresenter
    /**
     * Set in onAttach from the host activity; showPayment depends on it.
     */
    private lateinit var listener: PaymentListener
    private lateinit var progressPayment: ProgressBar
    private lateinit var recyclerPayment: RecyclerView
    private lateinit var llPinInput: LinearLayout
    private lateinit var etPinCell1: EditText
    private lateinit var etPinCell2: EditText
    private lateinit var etPinCell3: EditText
    private lateinit var btEnter: Button

    interface PaymentListener {
        fun onPaymentSelected(paymentConfig: Product)
    }

    override fun showMessage(message: Int) {
        // Does nothing once the fragment has no context, such as after it is detached.
        context?.let { getString(message).showToast(it) }
    }

    /**
     * Keeps the progress bar and the list from showing together: loading hides the list, and
     * finishing shows it again.
     */
    override fun setLoading(active: Boolean) {
        if (active) {
            progressPayment.visibility = View.VISIBLE
            recyclerPayment.visibility = View.GONE
        } else {
            progressPayment.visibility = View.GONE
            recyclerPayment.visibility = View.VISIBLE
        }
    }

    override fun showPinInput() {
        setLoading(false)
        etPinCell1.requestFocus()
        llPinInput.visibility = View.VISIBLE
        btEnter.visibility = View.VISIBLE
        // Listeners are attached each time this runs, but the presenter calls it only on its first
        // start.
        btEnter.setOnClickListener {
            confirmPin()
        }
        // Move focus to the next cell once a cell holds four digits
        etPinCell1.setOnTextChanged {
            if (it.length == 4) etPinCell2.requestFocus()
        }
        etPinCell2.setOnTextChanged {
            if (it.length == 4) etPinCell3.requestFocus()
        }
    }

    override fun showPayment(payment: Product) {
        listener.onPaymentSelected(payment)
    }

    override fun closeScreen(success: Boolean) {
        // Without success, the activity finishes without a result set here, so the caller gets
        // Android's default RESULT_CANCELED unless a result was set elsewhere.
        if (success) activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    private fun confirmPin() {
        val pin1 = etPinCell1.text.toString()
        val pin2 = etPinCell2.text.toString()
        val pin3 = etPinCell3.text.toString()
        // Only checks that no cell is empty. For example, cells "1234", "5678" and "9" give the
        // PIN "123456789".
        if (pin1.isNotEmpty() && pin2.isNotEmpty() && pin3.isNotEmpty())
            presenter.submitPin(pin1 + pin2 + pin3)
        else
            showMessage(R.string.check_pin_code)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement PaymentListener, or attaching fails with a
        // RuntimeException.
        if (context !is PaymentListener) throw RuntimeException(PaymentListener::class.java.getName() + " must implement!")
        listener = context
    }

    override fun onResume() {
        super.onResume()
        presenter.start()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_payment, container, false)

        progressPayment = root.findViewById(R.id.pb_payment)
        recyclerPayment = root.findViewById(R.id.rc_payment)
        llPinInput = root.findViewById(R.id.ll_pin_payment)
        etPinCell1 = root.findViewById(R.id.et_pin_cell1)
        etPinCell2 = root.findViewById(R.id.et_pin_cell2)
        etPinCell3 = root.findViewById(R.id.et_pin_cell3)
        btEnter = root.findViewById(R.id.bt_payment_pin_enter)

        return root
    }

    companion object {
        fun newInstance(): PaymentFragment {
            return PaymentFragment()
        }
    }

}
