/*
 * Gson reads userSubscriptions, candidates and candidateDetails under their field names; only the
 * JSON key result is renamed, to results.
 */
package tv.big9.otg.asia.data

import com.google.gson.annotations.SerializedName
import tv.big9.module.otg.core.model.StatusInfo

/**
 * Gson model of the user, payment and voting calls. Any list missing from the JSON stays null.
 */
class ApiResponse {
    @SerializedName("result")
    var results: List<StatusInfo>? = null

    var userSubscriptions: List<ResponseStatus>? = null

    var candidates: List<Candidate>? = null

    var candidateDetails: List<CandidateDetail>? = null
}
