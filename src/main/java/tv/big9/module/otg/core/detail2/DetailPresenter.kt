/*
 * Fetches playback info for one item from the repository and turns the first result's message code
 * into view calls: playing a stream, handing off to live content or the next item, or showing a
 * message. Creating the presenter assigns it to the view, so it must be built before the view
 * resumes. start() is called on every resume, but only the first call shows the poster and fetches
 * automatically; later fetches come only from play taps.
 */
package tv.big9.module.otg.core.detail2

import tv.big9.module.otg.core.R
import tv.big9.module.otg.core.data.ContentRepository
import tv.big9.module.otg.core.data.ResultCallback
import tv.big9.module.otg.core.model.ApiResponse

class DetailPresenter(
    private val liveView: DetailContract.View,
    private val repository: ContentRepository,
    private val itemId: String,
    private val itemType: String,
    private val posterUrl: String
) : DetailContract.Presenter {

    /**
     * Cleared after the first start(), so later resumes neither refetch nor restart playback.
     */
    private var firstLoad = true

    init {
        // Wires this presenter into the view, which reads it in onResume and on play taps.
        liveView.presenter = this
    }

    override fun start() {
        if (firstLoad) {
            liveView.showPoster(posterUrl)
            onPlayClicked()
        }
        firstLoad = false
    }

    /**
     * Each call issues a new fetch with the same id and type, and the outcome arrives through the
     * callback below.
     */
    override fun onPlayClicked() {
        repository.fetchPlaybackInfo(itemId, itemType, object : ResultCallback<ApiResponse> {
            override fun onSuccess(data: ApiResponse) {
                // Only the first result's messageCode decides the outcome. A null or empty results
                // list or an unlisted code matches no branch, so nothing is shown.
                when (data.results?.firstOrNull()?.messageCode) {
                    "305" -> {
                        liveView.showNextItem()
                    }
                    "301" -> {
                        liveView.showLiveContent()
                    }
                    "208" -> {
                        liveView.showLiveContent()
                    }
                    "205" -> {
                        // Codes 205, 206 and 207 share one rule: play the first playback entry's
                        // url, passing subtitleUrl as policy and thumbnailUrl as signature, with
                        // null turned into an empty string; a null list or null url shows
                        // R.string.live_is_coming instead.
                        if (data.playbackInfos != null) {
                            val hlsUrl = data.playbackInfos!![0].url
                            if (null != hlsUrl) {
                                val policy = data.subtitleUrl ?: ""
                                val signature = data.thumbnailUrl ?: ""
                                startPlayback(hlsUrl, policy, signature)
                            } else {
                                liveView.showMessage(R.string.live_is_coming)
                            }
                        } else {
                            liveView.showMessage(R.string.live_is_coming)
                        }
                    }
                    "206" -> {
                        if (data.playbackInfos != null) {
                            val hlsUrl = data.playbackInfos!![0].url
                            if (null != hlsUrl) {
                                val policy = data.subtitleUrl ?: ""
                                val signature = data.thumbnailUrl ?: ""
                                startPlayback(hlsUrl, policy, signature)
                            } else {
                                liveView.showMessage(R.string.live_is_coming)
                            }
                        } else {
                            liveView.showMessage(R.string.live_is_coming)
                        }
                    }
                    "207" -> {
                        if (data.playbackInfos != null) {
                            val hlsUrl = data.playbackInfos!![0].url
                            if (null != hlsUrl) {
                                val policy = data.subtitleUrl ?: ""
                                val signature = data.thumbnailUrl ?: ""
                                startPlayback(hlsUrl, policy, signature)
                            } else {
                                liveView.showMessage(R.string.live_is_coming)
                            }
                        } else {
                            liveView.showMessage(R.string.live_is_coming)
                        }
                    }
                }
            }
            // The error code is passed on as a string resource id, which the view resolves with
            // getString for its toast.
            override fun onError(code: Int) {
                liveView.showMessage(code)
            }
        })
    }

    /**
     * Hides the poster play button, then starts playback on the view.
     */
    private fun startPlayback(hlsUrl: String, policy: String, signature:String) {
        liveView.setPosterPlayVisible(false)
        liveView.playVideo(hlsUrl, policy, signature)
    }
}
