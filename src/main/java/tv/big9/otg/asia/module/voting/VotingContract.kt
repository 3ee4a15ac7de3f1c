/*
 * Defines the contract between the voting screen and its presenter: the view shows a title,
 * candidates and loading state and can close itself, while the presenter submits votes.
 */
package tv.big9.otg.asia.module.voting

import tv.big9.module.otg.core.base.BasePresenter
import tv.big9.module.otg.core.base.BaseView
import tv.big9.otg.asia.data.CandidateDetail

interface VotingContract {

    interface VotingView : BaseView<VotingPresenter> {
        fun closeScreen()
        fun showTitle(title: String)
        fun showCandidates(votedId: String, maxVotes: Int, candidates: List<CandidateDetail>)
        fun showLoading(loading: Boolean)
    }

    interface VotingPresenter : BasePresenter {
        fun vote(candidateId: String)
    }
}
