/*
 * Shows an item's episodes, poster and channel logo, and plays the chosen episode in an ExoPlayer
 * view driven by the shared VideoPlayer instance. Taps on the poster play button or on an episode
 * go to the presenter's playContent, and the presenter calls back playVideo with the stream URL,
 * policy and signature. The same player view moves between the fragment's frame and a full-screen
 * dialog as the configuration switches between landscape and portrait. An orientation listener and
 * the full-screen button request those switches. The host activity must implement DetailListener,
 * and the presenter must be assigned before onResume.
 */
package tv.big9.module.otg.core.detail

import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.firebase.analytics.FirebaseAnalytics

import tv.big9.module.otg.core.R
import tv.big9.module.otg.core.model.CategoryInfo
import tv.big9.module.otg.core.model.ItemDetail
import tv.big9.module.otg.core.player.EpisodeAdapter
import tv.big9.module.otg.core.player.VideoPlayer
import tv.big9.module.otg.core.player.OrientationListener
import tv.big9.module.otg.core.util.showToast

/**
 * The DetailContract.DetailView implementation class.
 */
class DetailFragment : Fragment(), DetailContract.DetailView {

    companion object {

        fun newInstance() = DetailFragment()
    }

    /**
     * Assigned from outside; onResume calls presenter.start(), so reading it before assignment
     * throws UninitializedPropertyAccessException.
     */
    override lateinit var presenter: DetailContract.DetailPresenter

    /**
     * The host activity must implement this, as onAttach checks; showDetail and hideDetail forward
     * to it.
     */
    interface DetailListener {

        fun onDetailShown()

        fun onDetailHidden()
    }

    /**
     * These controls are looked up inside playerView rather than the fragment layout, so they
     * travel with the player into the full-screen dialog.
     */
    private lateinit var ivPoster: ImageView
    private lateinit var ivPosterPlay: ImageView
    private lateinit var pbPlayerLoading: ProgressBar
    private lateinit var ivPlayerClose: ImageView
    private lateinit var ivPlayerFullScreen: ImageView

    /**
     * Holds playerView when not in full screen; exitFullScreen puts the player back here.
     */
    private lateinit var frameFullScreen: FrameLayout
    private lateinit var orientationEventListener: OrientationListener

    /**
     * True while playerView sits in the dialog; it decides what the full-screen icon requests and
     * whether back press asks for portrait.
     */
    private var fullScreen = false
    /**
     * Assigned in onCreateView only when a context is available; any use before that assignment
     * throws.
     */
    private lateinit var fullScreenDialog: Dialog

    /**
     * Set by startPlayback; while non-null, onResume resumes the shared player.
     */
    private var playbackUrl: String? = null
    private lateinit var listener: DetailListener
    private lateinit var tvTitle: TextView
    private lateinit var tvDesc: TextView
    private lateinit var ivChannel: ImageView
    private lateinit var tvProgramName: TextView
    private lateinit var rvEpisodeList: RecyclerView
    private lateinit var playerView: SimpleExoPlayerView

    override fun showMessage(messageRes: Int) {
        context?.let {
            val message = getString(messageRes)
            message.showToast(it)
        }
    }

    /**
     * Fills the header from the first episode and the channel logo from the first category entry,
     * then wires the play button and the episode list. itemInfo must be non-empty because its
     * first element is read without a check. An empty itemDetailInfo only skips the header.
     */
    override fun showEpisodes(itemInfo: List<CategoryInfo>, itemDetailInfo: List<ItemDetail>) {

        context?.let {

            if (itemDetailInfo.isNotEmpty()) {

                tvTitle.text = itemDetailInfo[0].episodeName
                tvDesc.text = itemDetailInfo[0].synopsis
                tvProgramName.text = itemDetailInfo[0].title

                // thumbnail(0.5f) shows a half-size load first while the full image arrives.
                Glide
                    .with(this)
                    .load(itemDetailInfo[0].episodeIcon?.trim()).thumbnail(0.5f)
                    .into(ivPoster)
            }

            Glide
                .with(it)
                .load(itemInfo[0].channelIcon?.trim()).thumbnail(0.5f)
                .into(ivChannel)
        }

        // The category comes from the first entry only and is used for every episode; when it is
        // null, neither the play button nor an episode tap starts anything.
        val category = itemInfo[0].category

        // Reads the first episode at click time, so the list must be non-empty when the button is
        // tapped.
        ivPosterPlay.setOnClickListener {

            val itemId = itemDetailInfo[0].itemDetailId
            if (itemId != null && category != null) {
                presenter.playContent(itemId, category)
            }
        }

        rvEpisodeList.layoutManager =  LinearLayoutManager(this.context)
        rvEpisodeList.isNestedScrollingEnabled = false
        rvEpisodeList.setHasFixedSize(true)

        val episodeAdapter = EpisodeAdapter(itemDetailInfo) { episode ->
            if (category != null) {
                playEpisode(episode, category)
            }
        }

        rvEpisodeList.adapter = episodeAdapter
    }

    override fun setPlayButtonVisible(visible: Boolean) {
        ivPosterPlay.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * The presenter calls this with the stream URL, policy and signature; the actual playback
     * starts in startPlayback.
     */
    override fun playVideo(url: String, policy: String, signature: String) {
        startPlayback(url, policy, signature)
    }

    override fun showDetail() {
        listener.onDetailShown()
    }

    override fun hideDetail() {
        listener.onDetailHidden()
    }

    /**
     * Asks the presenter to play the tapped episode, shows its texts and poster, and logs a
     * select-content analytics event. The texts and the event are updated even when itemDetailId
     * is null and no playback is requested. A null icon keeps the previous poster.
     */
    private fun playEpisode(episode: ItemDetail, category: String) {

        val itemId = episode.itemDetailId
        if (itemId != null) {
            presenter.playContent(itemId, category)
        }

        tvTitle.text = episode.episodeName
        tvDesc.text = episode.synopsis
        tvProgramName.text = episode.title

        episode.episodeIcon?.let {
            Glide
                .with(this)
                .load(it.trim()).thumbnail(0.5f)
                .into(ivPoster)
        }

        context?.let { context ->

            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId)
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, episode.episodeName)
            // The program title is sent as the content type.
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, episode.title)
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
        }
    }

    /**
     * Stores the URL so that onResume knows playback has begun. It then hands the stream, policy
     * and signature to the shared player bound to playerView and attaches a listener that drives
     * the loading bar.
     */
    private fun startPlayback(url: String, policy: String, signature: String) {

        playbackUrl = url
        VideoPlayer.getInstance().play(context, Uri.parse(url), policy, signature, playerView)

        VideoPlayer.getInstance().player.addListener(object : ExoPlayer.EventListener {

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

                // The loading bar is visible only while buffering; idle, ready and ended all hide
                // it.
                when (playbackState) {

                    ExoPlayer.STATE_IDLE -> pbPlayerLoading.visibility = GONE
                    ExoPlayer.STATE_BUFFERING -> pbPlayerLoading.visibility = VISIBLE
                    ExoPlayer.STATE_READY -> pbPlayerLoading.visibility = GONE
                    ExoPlayer.STATE_ENDED -> pbPlayerLoading.visibility = GONE
                }
            }

            override fun onPositionDiscontinuity() {}

            override fun onPlayerError(error: ExoPlaybackException) {}

            override fun onTimelineChanged(timeline: Timeline, manifest: Any) {}

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}

            override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {}

            override fun onLoadingChanged(isLoading: Boolean) {}

            override fun onRepeatModeChanged(repeatMode: Int) {}
        })

        playerView.showController()
    }

    /**
     * A host that does not implement DetailListener gets a RuntimeException, so listener is always
     * set once attach succeeds.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)

        if (context !is DetailListener) {
            throw RuntimeException(DetailListener::class.java.name + " need to implement!")
        }

        listener = context
    }

    /**
     * Restarts the presenter on every resume, and resumes the player only if a video was started
     * earlier.
     */
    override fun onResume() {
        super.onResume()

        presenter.start()

        if (playbackUrl != null) {
            VideoPlayer.getInstance().resume()
        }
    }

    override fun onPause() {
        VideoPlayer.getInstance().pause()
        super.onPause()
    }

    /**
     * Turns off orientation tracking and releases the shared player. Only onCreateView enables the
     * listener, so it comes back on only when the view is recreated.
     */
    override fun onStop() {

        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.disable()
        }

        VideoPlayer.getInstance().release()
        super.onStop()
    }

    /**
     * Landscape moves the player into the full-screen dialog and portrait moves it back; any other
     * orientation leaves it where it is.
     */
    override fun onConfigurationChanged(configuration: Configuration?) {
        super.onConfigurationChanged(configuration)

        if (configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            enterFullScreen()

        } else if (configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) {

            exitFullScreen()
        }
    }

    private fun isAutoRotateOn(): Boolean {
        // Reads the system auto-rotate setting; a missing value defaults to 0, which counts as
        // off.
        return Settings.System.getInt(context?.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
    }

    private fun createFullScreenDialog() {
        context?.let {
            // Uses a black full-screen theme with no title bar, and gives the dialog this fragment
            // so its back press can read fullScreen.
            fullScreenDialog = FullScreenDialog(it, it, android.R.style.Theme_Black_NoTitleBar_Fullscreen, this)
        }
    }

    /**
     * Detaches playerView from its current parent first, because a view can have only one parent
     * and adding it to the dialog would otherwise fail. FLAG_SECURE blocks screenshots and screen
     * recording of the dialog window.
     */
    private fun enterFullScreen() {

        (playerView.parent as ViewGroup).removeView(playerView)
        fullScreenDialog.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        fullScreenDialog.addContentView(playerView, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))

        ivPlayerFullScreen.setImageResource(R.drawable.ic_fullscreen_exit_24dp)
        fullScreen = true

        fullScreenDialog.show()
    }

    /**
     * Puts playerView back in frameFullScreen and closes the dialog. A portrait change while
     * already inline simply re-adds the player to the same frame.
     */
    private fun exitFullScreen() {

        (playerView.parent as ViewGroup).removeView(playerView)
        frameFullScreen.addView(playerView)

        ivPlayerFullScreen.setImageResource(R.drawable.ic_fullscreen_24dp)
        fullScreen = false

        fullScreenDialog.dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_detail, group, false)

        tvTitle = view.findViewById(R.id.tv_detail_title)
        tvDesc = view.findViewById(R.id.tv_detail_desc)
        tvProgramName = view.findViewById(R.id.tv_detail_program_name)
        ivChannel = view.findViewById(R.id.iv_detail_channel)
        rvEpisodeList = view.findViewById(R.id.rv_episode_list)

        frameFullScreen = view.findViewById(R.id.frame_exo_player)
        playerView = view.findViewById(R.id.player_view)

        ivPoster = playerView.findViewById(R.id.exo_artwork)
        ivPosterPlay = playerView.findViewById(R.id.exo_poster_play)
        pbPlayerLoading = playerView.findViewById(R.id.exo_pb_loading)
        ivPlayerClose = playerView.findViewById(R.id.exo_btn_close)
        ivPlayerFullScreen = playerView.findViewById(R.id.exo_fullscreen_icon)

        // The dialog must exist before the landscape check at the end of this method can call
        // enterFullScreen.
        createFullScreenDialog()

        // Dismisses the dialog if it is showing, then finishes the host activity.
        ivPlayerClose.setOnClickListener {

            if (fullScreenDialog.isShowing) {
                fullScreenDialog.dismiss()
            }

            activity?.finish()
        }

        // Only requests an orientation; the player moves when the resulting configuration change
        // reaches onConfigurationChanged. For example, a tap in portrait requests sensor
        // landscape, and the landscape configuration then calls enterFullScreen.
        ivPlayerFullScreen.setOnClickListener {

            val currentOrientation = resources.configuration.orientation

            if (fullScreen) {

                if (currentOrientation != Configuration.ORIENTATION_PORTRAIT) {
                    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }

            } else if (currentOrientation != Configuration.ORIENTATION_UNDEFINED) {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
        }

        orientationEventListener = object : OrientationListener(context) {

            // Acts only when system auto-rotate is on. Values 0 or 2 request sensor portrait, 1 or
            // 3 request sensor landscape, and any other value changes nothing.
            override fun onRotationChanged(_previousOrientation: Int, currentOrientation: Int) {

                if (isAutoRotateOn()) {

                    if (currentOrientation == 0 || currentOrientation == 2) {
                        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    }

                    if (currentOrientation == 1 || currentOrientation == 3) {
                        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    }
                }
            }
        }

        orientationEventListener.enable()

        // A view created in landscape with auto-rotate on starts in full screen; landscape with
        // auto-rotate off keeps the player inline.
        if (activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
            && isAutoRotateOn()) {
            enterFullScreen()
        }

        return view
    }


    /**
     * Full-screen host for playerView. Its back press first asks for portrait when the fragment is
     * in full screen, then runs the normal dialog back handling.
     */
    private class FullScreenDialog(private val outerContext: Context, context: Context, theme: Int, private val
    fragment: DetailFragment) :
        Dialog(context, theme) {

        override fun onBackPressed() {

            if (fragment.fullScreen) {
                fragment.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

            super.onBackPressed()
        }
    }
}
