/*
 * Shows a detail screen whose player view is driven by a presenter, which must be assigned before
 * the fragment resumes. Each resume calls presenter.start(), which calls back into showPoster,
 * playVideo, showNextItem or showLiveContent. The last two are forwarded to the host activity,
 * which must implement DetailListener. Playback goes through the shared VideoPlayer singleton,
 * which is paused in onPause and released in onStop. Turning to landscape moves the player view
 * out of the layout into a full-screen dialog; a back press there finishes the activity, and so
 * does the close button.
 */
package tv.big9.module.otg.core.detail2

import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import tv.big9.module.otg.core.R
import tv.big9.module.otg.core.player.VideoPlayer
import tv.big9.module.otg.core.util.showToast

class DetailFragment : Fragment(), DetailContract.View {

    private lateinit var playerView: SimpleExoPlayerView
    private lateinit var titleView: TextView
    private lateinit var channelView: ImageView
    private lateinit var descriptionView: TextView
    private lateinit var programNameView: TextView
    private lateinit var episodeList: RecyclerView
    private lateinit var pbPlayerLoading: ProgressBar
    private lateinit var ivPoster: ImageView
    private lateinit var ivPosterPlay: ImageView
    private lateinit var ivPlayerClose: ImageView
    private lateinit var ivPlayerFullScreen: ImageView
    private lateinit var playerFrame: FrameLayout
    private lateinit var fullScreenDialog: Dialog

    /**
     * Becomes true once the player moves into the full-screen dialog and is not reset in this
     * class; FullScreenDialog reads it to decide whether back also finishes the activity.
     */
    var fullScreen = false
        private set
    /**
     * Null until startPlayer runs; onResume takes a non-null value as the sign that a video was
     * started and can be resumed.
     */
    private var playbackUrl: String? = null

    /**
     * Assigned by DetailPresenter's init block; onResume and the poster play button both read it,
     * so it must be set before the fragment resumes or the lateinit access throws.
     */
    override lateinit var presenter: DetailContract.Presenter
    /**
     * Set from the host context in onAttach.
     */
    private lateinit var listener: DetailListener

    companion object Factory {
        fun newInstance() = DetailFragment()
    }

    override fun showMessage(message: Int) {
        context?.let {
            getString(message).showToast(it)
        }
    }

    /**
     * Does nothing while the fragment is detached; Glide first shows the image at half size as a
     * thumbnail, then the full image, in the player's artwork view.
     */
    override fun showPoster(posterUrl: String) {
        context?.run {
            Glide.with(this)
                .load(posterUrl.trim())
                .thumbnail(0.5f)
                .into(ivPoster)
        }
    }

    override fun setPosterPlayVisible(visible: Boolean) {
        ivPosterPlay.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun playVideo(playbackUrl: String, policy: String, signature: String) {
        startPlayer(playbackUrl, policy, signature)
    }

    override fun showLiveContent() {
        listener.onContentReady()
    }

    override fun showNextItem() {
        listener.onNextRequested()
    }

    /**
     * Remembers the URL and hands URL, policy and signature to the shared player bound to
     * playerView. It then attaches a listener that shows the loading spinner only while buffering
     * and hides it in idle, ready and ended states; all other player events are ignored.
     */
    private fun startPlayer(playbackUrl:String, policy: String, signature: String) {
        this.playbackUrl = playbackUrl

        VideoPlayer.getInstance().play(
            context, Uri.parse(playbackUrl), policy, signature, playerView)
        VideoPlayer.getInstance().player.addListener(object : ExoPlayer.EventListener {
            override fun onTimelineChanged(timeline: Timeline, manifest: Any) {}
            override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {}
            override fun onLoadingChanged(isLoading: Boolean) {}
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    ExoPlayer.STATE_IDLE -> pbPlayerLoading.visibility = View.GONE
                    ExoPlayer.STATE_BUFFERING -> pbPlayerLoading.visibility = View.VISIBLE
                    ExoPlayer.STATE_READY -> pbPlayerLoading.visibility = View.GONE
                    ExoPlayer.STATE_ENDED -> pbPlayerLoading.visibility = View.GONE
                }
            }

            override fun onRepeatModeChanged(repeatMode: Int) {}
            override fun onPlayerError(error: ExoPlaybackException) {}
            override fun onPositionDiscontinuity() {}
            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
        })
        // Shows the playback controls right away instead of waiting for a touch.
        playerView.showController()
    }

    private fun createFullScreenDialog() {
        context?.run {
            // The same context is passed as both host and dialog context; the fragment reference
            // lets the dialog read fullScreen on back press.
            fullScreenDialog = FullScreenDialog(this, this, android.R.style.Theme_Black_NoTitleBar_Fullscreen, this@DetailFragment)
        }
    }

    /**
     * A view can have only one parent, so playerView is detached from the layout before it is
     * added to the dialog. FLAG_SECURE keeps the window's content out of screenshots and
     * non-secure displays. fullScreen is set before show(), so a back press in the dialog already
     * sees it.
     */
    private fun enterFullScreen() {
        (playerView.parent as ViewGroup).removeView(playerView)
        fullScreenDialog.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE)
        fullScreenDialog.addContentView(playerView, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        ivPlayerFullScreen.setImageResource(R.drawable.ic_fullscreen_exit_24dp)
        fullScreen = true
        fullScreenDialog.show()
    }

    /**
     * Fails fast with a RuntimeException unless the host context implements DetailListener,
     * because showLiveContent and showNextItem forward to it.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)

        if (context !is DetailListener) {
            throw RuntimeException(DetailListener::class.java.name + " need to implement!")
        }
        listener = context
    }

    /**
     * presenter.start() runs on every resume, but the player is resumed only if startPlayer has
     * run at least once.
     */
    override fun onResume() {
        super.onResume()
        presenter.start()
        playbackUrl?.run {
            VideoPlayer.getInstance().resume()
        }
    }

    override fun onPause() {
        VideoPlayer.getInstance().pause()
        super.onPause()
    }

    /**
     * Releases the shared player whenever the fragment stops, after onPause has already paused it.
     */
    override fun onStop() {
        VideoPlayer.getInstance().release()
        super.onStop()
    }

    /**
     * Only a switch to landscape moves the player into the full-screen dialog.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Checks the orientation of the screen
        when (newConfig?.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                enterFullScreen()
            }
            Configuration.ORIENTATION_PORTRAIT -> {

            }
        }
    }

    /**
     * The poster, play button, spinner, close button and full-screen icon are looked up inside
     * playerView because they belong to its layout, not the fragment's.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_detail, container, false)
        titleView = root.findViewById(R.id.tv_detail_title)
        descriptionView = root.findViewById(R.id.tv_detail_desc)
        programNameView = root.findViewById(R.id.tv_detail_program_name)
        channelView = root.findViewById(R.id.iv_detail_channel)
        episodeList = root.findViewById(R.id.rv_episode_list)
        playerFrame = root.findViewById(R.id.frame_exo_player)
        playerView = root.findViewById(R.id.player_view)

        ivPoster = playerView.findViewById(R.id.exo_artwork)
        ivPosterPlay = playerView.findViewById(R.id.exo_poster_play)
        pbPlayerLoading = playerView.findViewById(R.id.exo_pb_loading)
        ivPlayerClose = playerView.findViewById(R.id.exo_btn_close)
        ivPlayerFullScreen = playerView.findViewById(R.id.exo_fullscreen_icon)

        // Created here so that the close button and enterFullScreen can rely on it.
        createFullScreenDialog()

        // Asks the activity to stay in landscape, flipping by sensor between the two landscape
        // sides.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        // Dismisses the full-screen dialog first if it is showing, then finishes the activity.
        ivPlayerClose.setOnClickListener{
            if (fullScreenDialog.isShowing) {
                fullScreenDialog.dismiss()
            }
            activity?.finish()
        }
        // A manual tap refetches playback info the same way the first start does.
        ivPosterPlay.setOnClickListener {
            presenter.onPlayClicked()
        }
        // The full-screen icon stays hidden; full screen is entered only through the landscape
        // change.
        ivPlayerFullScreen.visibility = View.GONE
        return root
    }

    /**
     * Implemented by the host activity, which takes over when the presenter reports live content
     * or asks for the next item.
     */
    interface DetailListener {
        fun onContentReady()
        fun onNextRequested()
    }
}
