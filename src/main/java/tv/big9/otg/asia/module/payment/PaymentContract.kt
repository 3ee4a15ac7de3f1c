/*
 * Defines the view and presenter pair for the payment screen: the presenter drives the view
 * through these calls, and the view sends a typed PIN back.
 */
package tv.big9.otg.asia.module.payment

import tv.big9.module.otg.core.base.BasePresenter
import tv.big9.module.otg.core.base.BaseView
import tv.big9.otg.asia.data.Product

interface PaymentContract {
    interface PaymentView: BaseView<PaymentPresenter> {
        fun showPinInput()
        fun setLoading(active: Boolean)
        fun showPayment(payment: Product)
        fun closeScreen(success: Boolean)
    }

    interface PaymentPresenter: BasePresenter {
        fun submitPin(pinCode: String)
    }
}
