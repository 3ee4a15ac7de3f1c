/*
 * Pairs the detail screen's view and presenter: the presenter drives poster, playback and
 * hand-offs on the view, and the view forwards play taps back to it.
 */
package tv.big9.module.otg.core.detail2

import tv.big9.module.otg.core.base.BasePresenter
import tv.big9.module.otg.core.base.BaseView

interface DetailContract {

    interface View : BaseView<Presenter> {
        fun setPosterPlayVisible(visible: Boolean)

        fun playVideo(playbackUrl: String, policy:String, signature: String)

        fun showNextItem()
        fun showLiveContent()

        fun showPoster(posterUrl: String)
    }

    interface Presenter : BasePresenter {
        fun onPlayClicked()
    }
}
