/*
 * Gson model of a contest candidate. Fields absent from the JSON keep their defaults: voteCount
 * and score are zero and selected is false.
 */
package tv.big9.otg.asia.data

/**
 * One candidate of a contest with its vote count. score and selected are set by the presenter.
 */
class CandidateDetail {
    var candidateId: String? = null
    var name: String? = null
    var companyName: String? = null
    var profileImage: String? = null
    var streamingUrl: String? = null
    var voteCount: Int = 0
    var score: Float = 0f
    var selected: Boolean = false
}
