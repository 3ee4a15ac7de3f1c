/*
 * Shows one candidate's picture, name, company and score percentage in a dialog, and lets the user
 * ask to vote for the candidate or play their video. newInstance puts the candidate fields into
 * the arguments bundle and keeps the host's DialogAction in a field. onCreateView looks up the
 * views, and onViewCreated reads the bundle back into them and wires the buttons. onStart then
 * sizes the window. Every user request leaves through DialogAction, so the host does the voting,
 * playback and login.
 */
package tv.big9.otg.asia.view

import android.graphics.Point
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import tv.big9.otg.asia.R
import tv.big9.otg.asia.data.CandidateDetail
import tv.big9.otg.asia.data.remote.UserStore

class CandidateDialog : DialogFragment() {

    private lateinit var ivProfile: ImageView
    private lateinit var tvName: TextView
    private lateinit var tvCompany: TextView
    private lateinit var tvPercentage: TextView
    private lateinit var pbPercentage: ProgressBar
    private lateinit var btPlay: Button
    private lateinit var btVote: Button
    /**
     * Set only by newInstance and not stored in the bundle, so it is missing whenever the
     * framework rebuilds the fragment on its own.
     */
    private lateinit var dialogAction: DialogAction


    /**
     * Callbacks the host implements; a button press calls at most one of them, and the dialog
     * never votes, plays or logs in itself.
     */
    interface DialogAction {
        fun onVoteRequested(candidateName: String, candidateId: String)
        fun onPlayRequested(url: String)
        fun onLoginRequired()
    }

    companion object {

        private const val ID_KEY = "ID"
        private const val NAME_KEY = "NAME"
        private const val COMPANY_KEY = "COMPANY"
        private const val PROFILE_KEY = "PROFILE"
        private const val PERCENTAGE_KEY = "PERCENTAGE"
        private const val VDO_KEY = "VDO"
        private const val IS_VOTED_KEY = "IS_VOTED"
        private const val IS_SUBSCRIBE_KEY = "IS_SUBSCRIBE"


        /**
         * The candidate fields go into the arguments bundle, which the framework keeps across
         * recreation, while dialogAction lives only in this instance.
         */
        fun newInstance(isVoted: Boolean, candidateDetailInfo: CandidateDetail, dialogAction: DialogAction): CandidateDialog {

            val argument = Bundle().apply {
                putString(ID_KEY, candidateDetailInfo.candidateId)
                putString(NAME_KEY, candidateDetailInfo.name)
                putString(COMPANY_KEY, candidateDetailInfo.companyName)
                putString(PROFILE_KEY, candidateDetailInfo.profileImage)
                putFloat(PERCENTAGE_KEY, candidateDetailInfo.score)
                putString(VDO_KEY, candidateDetailInfo.streamingUrl)
                putBoolean(IS_VOTED_KEY, isVoted)
            }
            val dialogFragment = CandidateDialog()
            dialogFragment.dialogAction = dialogAction
            dialogFragment.arguments = argument

            return dialogFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The title bar is removed here because requestFeature must run before the dialog's
        // content is set, and that happens after onCreateView returns.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val rootView: View = inflater.inflate(R.layout.dialog_candiate, container, false)
        ivProfile = rootView.findViewById(R.id.iv_candi_pic)
        tvName = rootView.findViewById(R.id.tv_candi_name)
        tvCompany = rootView.findViewById(R.id.tv_candi_company)
        tvPercentage = rootView.findViewById(R.id.tv_candi_percentage)
        pbPercentage = rootView.findViewById(R.id.pb_dialog_voting)
        btPlay = rootView.findViewById(R.id.bt_play_candidate)
        btVote = rootView.findViewById(R.id.bt_vote_candidate)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every value is read with a safe call, so missing arguments give null; only the name
        // falls back to an empty string, because onVoteRequested needs a non-null String.
        val candidateId = arguments?.getString(ID_KEY)
        val candidateName = arguments?.getString(NAME_KEY) ?: ""
        val candidateVideoUrl = arguments?.getString(VDO_KEY)
        val candidateCompanyName = arguments?.getString(COMPANY_KEY)
        val candidateProfileUrl = arguments?.getString(PROFILE_KEY)
        val candidateScore = arguments?.getFloat(PERCENTAGE_KEY)
        val isVoted = arguments?.getBoolean(IS_VOTED_KEY)

        tvName.text = candidateName
        tvCompany.text = candidateCompanyName
        context?.let {
            // Glide loads the profile URL after trimming whitespace around it, and centerCrop
            // fills the image view; nothing loads while the fragment has no context.
            Glide.with(it).load(candidateProfileUrl?.trim()).apply(RequestOptions().centerCrop()).into(ivProfile)
        }
        // For a score of 42.5 the label reads "42.50%", and the bar shows 42 of 100 because toInt
        // drops the fraction.
        tvPercentage.text = String.format("%3.02f%%", candidateScore)
        pbPercentage.max = 100
        pbPercentage.progress = if (candidateScore != null) candidateScore.toInt() else 0

        // A candidate already voted for loses the vote button; without the flag the layout's own
        // visibility stays.
        isVoted?.let {
            btVote.visibility = if (it) View.GONE else View.VISIBLE
        }

        btPlay.visibility = View.GONE

        btPlay.setOnClickListener {

            candidateVideoUrl?.let { url -> dialogAction.onPlayRequested(url) }

        }

        btVote.setOnClickListener {

           // The user is fetched again on each tap, so a login finished while the dialog is open
           // counts on the next press.
           val userInfo = UserStore().getUser()

            // Only the phone values "205", "206" and "207" count as authenticated; any other
            // value, or no user at all, leads to onLoginRequired.
            val isUserAuthenticated = when (userInfo?.userPhone) {
                "205", "206", "207" -> true
                "208", "301", "305" -> false
                else -> false
            }

            if (isUserAuthenticated) {
                // With no candidate id nothing is sent and the dialog stays open; otherwise it
                // closes right after handing off the vote.
                candidateId?.let {
                    dialogAction.onVoteRequested(candidateName, it)
                    dialog.dismiss()
                }
            } else {

                // The dialog stays open here, and the host decides how to start login.
                dialogAction.onLoginRequired()

            }
        }
    }

    override fun onStart() {
        super.onStart()
        // A dialog that the system restored (after rotation or a process restart) has no action to
        // call, so it closes and the candidate is tapped again.
        if (!::dialogAction.isInitialized) {
            dismiss()
            return
        }
        setDialogWidthRatio(0.85)
    }

    /**
     * Does nothing when the dialog has no window; the height follows the content, and the dialog
     * is centred.
     */
    private fun setDialogWidthRatio(ratio: Double) {
        val window = dialog.window
        val size = Point()

        // Store dialog width and height in size var
        window?.let {
            val display: Display = it.windowManager.defaultDisplay
            display.getSize(size)

            // With a ratio of 0.85 on a display 1080 px wide, the width is 918 px; toInt drops any
            // fraction.
            val width: Int = (size.x * ratio).toInt()
            window.setLayout(width, RelativeLayout.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
