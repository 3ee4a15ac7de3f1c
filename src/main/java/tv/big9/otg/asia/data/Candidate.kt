/*
 * Gson model of one vote-history entry; the end date is kept as the raw string.
 */
package tv.big9.otg.asia.data

/**
 * A contest entry of the vote history: candidateId is the user's chosen candidate, or "B204" when
 * the user has not voted.
 */
class Candidate {
    var contestName: String? = null
    var endDate: String? = null
    var candidateId: String? = null
}
