/*
 * Drives the item detail screen. The presenter attaches itself to its view on construction, and
 * loads the item's category and episode lists when started. On a play request it asks the
 * repository for playback info, and the first result's message code decides whether to play the
 * stream, hide the detail or show it. Repository errors reach the view as a message. The playback
 * name given at construction can rewrite the stream url before it reaches the view's player.
 */
package tv.big9.module.otg.core.detail

import tv.big9.module.otg.core.R
import tv.big9.module.otg.core.data.ContentRepository
import tv.big9.module.otg.core.data.ResultCallback
import tv.big9.module.otg.core.model.ApiResponse
import tv.big9.module.otg.core.util.logPresenterMessage

class ItemDetailPresenter(
    private val detailView: DetailContract.DetailView,
    private var repository: ContentRepository,
    private val itemId: String,
    private val itemType: String,
    private val playbackName: String
) : DetailContract.DetailPresenter {

    init {
        // Registers this presenter on the view inside the constructor, so the view holds it before
        // start or playContent can be called.
        detailView.presenter = this
    }

    override fun start() {
        loadDetails()
    }

    override fun playContent(episodeId: String, category: String) {
        repository.fetchPlaybackInfo(episodeId, category, object : ResultCallback<ApiResponse> {
            override fun onSuccess(data: ApiResponse) {
                // Only the first result entry is read. A missing list or entry gives null, which
                // matches no branch below, so nothing happens.
                val messageCode = data.results?.firstOrNull()?.messageCode

                // Codes 205 to 207 play the stream, 208 and 301 hide the detail, and 305 shows it.
                // Any other code is ignored.
                when (messageCode) {
                    "205", "206", "207" -> {
                        val playbackUrl = data.playbackInfos?.firstOrNull()?.url

                        if (playbackUrl != null) {
                            // An .m3u8 playback name replaces the last path segment of the stream url
                            val url = if (playbackName.isNotEmpty()) {
                                // Example: stream path a/b/index.m3u8 with playback name live.m3u8
                                // becomes a/b/live.m3u8. A name such as "-" that lacks the .m3u8
                                // ending leaves the url unchanged. A url with no slash keeps its
                                // whole text before the added slash.
                                if (playbackName.endsWith(".m3u8")) {
                                    playbackUrl
                                        .substringBeforeLast("/")
                                        .plus("/")
                                        .plus(playbackName)
                                } else playbackUrl
                            } else playbackUrl

                            logPresenterMessage("playback -> $url")

                            // Missing subtitle or thumbnail urls reach the view as empty strings,
                            // never null.
                            val subtitle = data.subtitleUrl ?: ""
                            val thumbnail = data.thumbnailUrl ?: ""

                            playUrl(url, subtitle, thumbnail)
                        } else {
                            // A play code that comes with no playback url is reported as a broken
                            // link.
                            detailView.showMessage(R.string.link_broken)
                        }
                    }

                    "208", "301" -> detailView.hideDetail()
                    "305" -> detailView.showDetail()
                }
            }

            // The error code is forwarded unchanged and used as the string resource to show.
            override fun onError(code: Int) = detailView.showMessage(code)
        })
    }

    /**
     * Fetches the item id and type given at construction. The view is updated only when both the
     * category list and the detail list are present; otherwise the reply is dropped without any
     * message.
     */
    private fun loadDetails() {
        repository.fetchItemDetails(itemId, itemType, object : ResultCallback<ApiResponse> {
            override fun onSuccess(data: ApiResponse) {
                val itemInfos = data.itemInfos
                val itemDetails = data.itemDetails

                if (itemInfos != null && itemDetails != null) {
                    detailView.showEpisodes(itemInfos, itemDetails)
                }
            }

            override fun onError(code: Int) = detailView.showMessage(code)
        })
    }

    /**
     * Hides the play button before handing the url to the player.
     */
    private fun playUrl(url: String, subtitle: String, thumbnail: String) {
        detailView.setPlayButtonVisible(false)
        detailView.playVideo(url, subtitle, thumbnail)
    }
}
