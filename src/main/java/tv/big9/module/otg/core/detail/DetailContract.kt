/*
 * Pairs the detail screen with its presenter: the view lists episodes, toggles the play button,
 * plays a URL with its policy and signature, and shows or hides itself, while the presenter starts
 * playback from an item id and category.
 */
package tv.big9.module.otg.core.detail

import tv.big9.module.otg.core.base.BasePresenter
import tv.big9.module.otg.core.base.BaseView
import tv.big9.module.otg.core.model.CategoryInfo
import tv.big9.module.otg.core.model.ItemDetail

/**
 * The DetailFragment layer is using DetailContract class.
 */
interface DetailContract {

    interface DetailView : BaseView<DetailPresenter> {

        fun showEpisodes(itemInfo: List<CategoryInfo>, itemDetailInfo: List<ItemDetail>)

        fun setPlayButtonVisible(visible: Boolean)

        fun playVideo(url: String, policy: String, signature: String)

        fun showDetail()

        fun hideDetail()
    }

    interface DetailPresenter : BasePresenter {

        fun playContent(itemId: String, category: String)
    }
}
