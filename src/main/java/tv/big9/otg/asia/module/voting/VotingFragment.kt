/*
 * Shows a voting contest as a two-column grid of candidates with vote counts, driven by a
 * presenter that assigns itself to this view. Each resume calls the presenter's start, which
 * pushes the title and candidate list back through the view methods. Tapping a candidate opens a
 * detail dialog whose callbacks either start playback, ask for a vote confirmation and then call
 * the presenter, or open the subscription screen.
 */
package tv.big9.otg.asia.module.voting

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import tv.big9.module.otg.core.util.showToast
import tv.big9.otg.asia.LiveActivity
import tv.big9.otg.asia.R
import tv.big9.otg.asia.SubscriptionActivity
import tv.big9.otg.asia.data.CandidateDetail
import tv.big9.otg.asia.view.CandidateDialog
import tv.big9.otg.asia.view.setUpRecyclerView

class VotingFragment : Fragment(), VotingContract.VotingView {

    /**
     * Assigned from outside, for example by VotingPresenterImpl's constructor; it must be set
     * before onResume, or reading this lateinit property throws.
     */
    override lateinit var presenter: VotingContract.VotingPresenter

    private lateinit var titleView: TextView
    private lateinit var candidateList: RecyclerView
    private lateinit var progressBar: ProgressBar

    /**
     * Does nothing while the fragment is detached and has no context.
     */
    override fun showMessage(message: Int) {
        context?.let { getString(message).showToast(it) }
    }

    override fun showTitle(title: String) {
        titleView.text = title
    }

    override fun showCandidates(votedId: String, maxVotes: Int, candidates: List<CandidateDetail>) {
        // A grid of two columns, so candidates appear in pairs per row.
        val manager = GridLayoutManager(context, 2)
        // The binding block looks up child views of its receiver by id and fills them from one
        // candidate.
        candidateList.setUpRecyclerView(candidates, R.layout.item_candidate_old, { candidate ->
            Glide.with(this.context).load(candidate.profileImage?.trim()).apply(RequestOptions().centerCrop()).into(this.findViewById<ImageView>(R.id.iv_candidate_pic))
            this.findViewById<TextView>(R.id.tv_candidate_name).text = candidate.name
            this.findViewById<TextView>(R.id.tv_candidate_company).text = candidate.companyName
            // Shows the raw vote count as a whole number.
            this.findViewById<TextView>(R.id.tv_candidate_percentage).text = String.format("%d", candidate.voteCount)
            val pbVoting = this.findViewById<ProgressBar>(R.id.pb_voting)
            // The bar's maximum is the total of all candidates' votes, so its fill is this
            // candidate's share; with counts 3 and 1 the total is 4 and the bars read 3 of 4 and 1
            // of 4.
            pbVoting.max = maxVotes
            pbVoting.progress = candidate.voteCount
            val candidateName = this.findViewById<TextView>(R.id.tv_candidate_name)
            // The presenter marks as selected only the candidate whose id matches the id already
            // voted for, so that name is drawn in green.
            if (candidate.selected) {
                candidateName.setTextColor(ContextCompat.getColor(this.context, R.color.colorGreen))
            } else {
                candidateName.setTextColor(ContextCompat.getColor(this.context, android.R.color.black))
            }
            // Selection in the dialog is turned off only when votedId equals "B204", ignoring
            // case.
            val enableSelect = !votedId.equals("B204", ignoreCase = true)
            this.setOnClickListener {
                CandidateDialog.newInstance(enableSelect, candidate, object : CandidateDialog.DialogAction {
                    override fun onPlayRequested(playbackId: String) {
                        // Playback starts LiveActivity with an empty poster, the given playback id
                        // and the item type "Series".
                        val startLiveIntent = Intent(context, LiveActivity::class.java)
                        startLiveIntent.putExtra(LiveActivity.posterKey, "")
                        startLiveIntent.putExtra(LiveActivity.itemIdKey, playbackId)
                        startLiveIntent.putExtra(LiveActivity.itemTypeKey, "Series")
                        startActivity(startLiveIntent)
                    }

                    override fun onVoteRequested(candidateName: String, candidateId: String) {
                        showVoteConfirm(candidateName, {
                            // Votes with the id of the candidate bound to this row, after
                            // confirmation; nothing is sent if that id is null.
                            candidate.candidateId?.let { presenter.vote(it) }
                        })
                    }

                    override fun onLoginRequired() {
                        // Opens SubscriptionActivity when the dialog reports that a login is
                        // needed.
                        val subscribeIntent = Intent(context, SubscriptionActivity::class.java)
                        startActivity(subscribeIntent)
                    }

                }).show(fragmentManager, "dialog")
            }
        }, false, manager)
    }

    /**
     * Called by the presenter when the contest's end date has passed.
     */
    override fun closeScreen() {
        activity?.finish()
    }

    /**
     * Inserts the given text into the vote_confirm string; only Yes runs onConfirm, and No just
     * dismisses the dialog. Nothing is shown without a context.
     */
    private fun showVoteConfirm(votedId: String, onConfirm: () -> Unit) {
        context?.let {
            AlertDialog.Builder(it)
                    .setMessage(String.format(getString(R.string.vote_confirm), votedId))
                    .setPositiveButton(R.string.vote_yes, { dialog, _ -> onConfirm() })
                    .setNegativeButton(R.string.vote_no, DismissClickListener)
                    .show()
        }
    }

    companion object Factory {
        fun newInstance(): VotingFragment = VotingFragment()
    }

    override fun onResume() {
        super.onResume()
        presenter.start()
    }

    /**
     * Binds the lateinit views here, which must happen before the presenter calls showTitle or
     * showCandidates.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_voting, container, false)
        progressBar = root.findViewById(R.id.pb_voting)
        candidateList = root.findViewById(R.id.rc_candidate)
        titleView = root.findViewById(R.id.tv_voting_title)
        return root
    }

    override fun showLoading(loading: Boolean) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
