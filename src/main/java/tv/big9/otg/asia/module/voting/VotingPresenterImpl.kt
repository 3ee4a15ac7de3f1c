/*
 * Loads a voting contest from the repository and pushes its state to the view, and submits votes
 * through the same repository. The constructor registers itself as the view's presenter, and only
 * the first start triggers a load. A load reads the contest title and end date from the first
 * history entry, closes the screen once voting has ended, marks the candidate already voted for
 * and computes each candidate's percentage of all votes. A successful vote with results triggers a
 * fresh load, so the counts and the selection update.
 */
package tv.big9.otg.asia.module.voting

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tv.big9.module.otg.core.util.logPresenterMessage
import tv.big9.otg.asia.R
import tv.big9.otg.asia.data.ApiResponse
import tv.big9.otg.asia.data.remote.ApiRepositoryImpl
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VotingPresenterImpl(private val votingView: VotingContract.VotingView,
                          private val repository: ApiRepositoryImpl) : VotingContract.VotingPresenter {

    /**
     * Set true in init and cleared after the first start, so repeated resumes do not reload.
     */
    private var firstLoad = false

    init {
        votingView.presenter = this
        firstLoad = true
    }

    override fun start() {
        // Only the first start loads; later calls just keep the flag false.
        if (firstLoad) loadCandidates()
        firstLoad = false
    }

    override fun vote(candidateId: String) {
        submitVote(candidateId)
    }

    private fun loadCandidates() {
        votingView.showLoading(true)
        repository.fetchVoteHistory(object: Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>?, response: Response<ApiResponse>?) {
                votingView.showLoading(false)
                if (response != null && response.isSuccessful) {
                    val candidateList = response.body()?.candidates
                    val candidateDetail = response.body()?.candidateDetails
                    // If either list is missing, or the history list is empty, the response is
                    // ignored and nothing is shown.
                    if (!candidateList.isNullOrEmpty() && candidateDetail != null) {
                        candidateList[0].contestName?.let { votingView.showTitle(it) }
                        candidateList[0].endDate?.let {
                            val dateformat = "dd-MM-yyyy"
                            val sdf = SimpleDateFormat(dateformat, Locale.US)
                            // The end date has no time part, so it parses to the start of that day
                            // in the default time zone.
                            val date = sdf.parse(it)

                            // Voting counts as active only while that start of day is not yet
                            // past; once the end day itself has begun, it is already treated as
                            // expired.
                            val isVotingActive = date.compareTo(Date()) >= 0
                            if (!isVotingActive) {
                                votingView.showMessage(R.string.vote_expire)
                                votingView.closeScreen()
                            }
                        }
                        // The first history entry's candidateId is the id voted for; if it is
                        // null, no candidates are shown.
                        val votedId = candidateList[0].candidateId
                        if (votedId != null) {
                            var maxVotes = 0
                            // Marks only the candidate matching votedId, and sums all vote counts
                            // into maxVotes, which is a total and not a maximum.
                            candidateDetail.forEach { it.selected = it.candidateId == votedId
                            maxVotes += it.voteCount
                            }
                            // Score is the percentage of the total, so counts 3 and 1 give 75 and
                            // 25; it is skipped when the total is zero, which leaves the scores
                            // unchanged.
                            if (maxVotes != 0) candidateDetail.forEach { it.score = it.voteCount.toFloat() / maxVotes * 100 }
                            votingView.showCandidates(votedId, maxVotes, candidateDetail)
                        }
                    }

                } else {
                    votingView.showMessage(R.string.server_error)
                }
            }

            override fun onFailure(call: Call<ApiResponse>?, throwable: Throwable?) {
                votingView.showLoading(false)
                votingView.showMessage(R.string.network_fail)
            }

        })
    }

    private fun submitVote(candidateId: String) {
        votingView.showLoading(true)
        repository.voteCandidate(candidateId, object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>?, response: Response<ApiResponse>?) {
                votingView.showLoading(false)
                if (response != null && response.isSuccessful) {
					logPresenterMessage(response.message())
                    val voteResult = response.body()?.results
                    if (!voteResult.isNullOrEmpty()) {
                        // Reloads rather than patching counts locally, so the view always shows
                        // what the server returned.
                        loadCandidates()
                    } else {
						// A successful response with no results is only logged; the view gets no
						// message.
						logPresenterMessage("no result")
                    }
                } else {
                    votingView.showMessage(R.string.server_error)
                }
            }

            override fun onFailure(call: Call<ApiResponse>?, throwable: Throwable?) {
                // Same handling as a failed load: loading stops and a network error message is
                // shown.
                votingView.showLoading(false)
                votingView.showMessage(R.string.network_fail)
            }

        })
    }

}
