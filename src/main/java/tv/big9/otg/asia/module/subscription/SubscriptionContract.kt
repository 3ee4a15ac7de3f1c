/*
 * Declares the subscription screen's contract: the presenter handles subscribe by PIN, subscribe
 * by bill and unsubscribe, and the view opens either payment flow, shows status text with matching
 * actions, closes or toggles loading.
 */
package tv.big9.otg.asia.module.subscription

import tv.big9.module.otg.core.base.BasePresenter
import tv.big9.module.otg.core.base.BaseView

/**
 * Specification for SubscriptionFragment communication between View and Presenter
 */
interface SubscriptionContract {

    interface SubscriptionPresenter : BasePresenter {
        fun onSubscribeWithPin()
        fun onSubscribeWithBill()
        fun onUnsubscribe()
    }

    interface SubscriptionView : BaseView<SubscriptionPresenter> {
        fun openPinPayment()
        fun openBillPayment()
        fun showInfo(message: String, isSub: Boolean)
        fun closeScreen()
        fun showLoading(show: Boolean)
    }

}
