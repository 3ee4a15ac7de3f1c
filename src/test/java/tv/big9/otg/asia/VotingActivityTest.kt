/*
 * Tests contest voting. start saves user 1001 with the given status straight into UserStore,
 * without boot, and builds the activity. shown waits until the candidate list has exactly the
 * given number of laid-out rows. openDialog taps a row and waits until the CandidateDialog
 * fragment tagged "dialog" has a view. Tests cover a vote with the counts reloading, a redirect
 * for a status that cannot vote, an expired contest closing, a restored dialog being dropped, and
 * answers with no candidates or with large counts.
 */
package tv.big9.otg.asia

import android.content.DialogInterface
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tv.big9.otg.asia.data.UserInfo
import tv.big9.otg.asia.data.remote.UserStore
import tv.big9.otg.asia.view.CandidateDialog

@RunWith(RobolectricTestRunner::class)
class VotingActivityTest {

    @Before
    fun setUp() = startBackend()

    private fun start(status: String): ActivityController<VotingActivity> {
        // Saving the user directly means the status decides what voting does without a boot
        // request.
        UserStore().saveUser(UserInfo().apply { userId = "1001"; userPhone = status })
        return Robolectric.buildActivity(VotingActivity::class.java).setup()
    }

    private fun shown(activity: VotingActivity, rows: Int): VotingActivity {
        // childCount counts rows that have been laid out, not adapter items, so waiting on it also
        // ensures the row views exist.
        waitUntil { activity.findViewById<RecyclerView>(R.id.rc_candidate).childCount == rows }
        return activity
    }

    private fun openContest(status: String): VotingActivity = shown(start(status).get(), 3)

    private fun row(activity: VotingActivity, position: Int): View =
            activity.findViewById<RecyclerView>(R.id.rc_candidate).findViewHolderForAdapterPosition(position).itemView

    private fun openDialog(activity: VotingActivity, position: Int): View {
        row(activity, position).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("dialog")?.view != null }
        return (activity.supportFragmentManager.findFragmentByTag("dialog") as CandidateDialog).view!!
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun voteIsSentAndCountsReload() {
        val activity = openContest("205")
        assertEquals("Big9 Star Search", text(activity.window.decorView, R.id.tv_voting_title))
        // The row shows the raw vote count, while the dialog shows the candidate's share as a
        // percentage with two decimals.
        assertEquals("0", text(row(activity, 1), R.id.tv_candidate_percentage))

        val dialog = openDialog(activity, 1)
        assertEquals("0.00%", text(dialog, R.id.tv_candi_percentage))
        // The vote button asks for confirmation, and only the positive button sends the vote.
        dialog.findViewById<View>(R.id.bt_vote_candidate).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // After the vote the list reloads. The voted row's count becomes "1" and its name turns
        // colorGreen.
        waitUntil { text(row(activity, 1), R.id.tv_candidate_percentage) == "1" }
        assertEquals(ContextCompat.getColor(activity, R.color.colorGreen),
                row(activity, 1).findViewById<TextView>(R.id.tv_candidate_name).currentTextColor)
        val again = openDialog(activity, 1)
        // One vote out of one in total gives 100.00%. The vote button is hidden, so the same user
        // cannot vote again.
        assertEquals("100.00%", text(again, R.id.tv_candi_percentage))
        assertEquals(View.GONE, again.findViewById<View>(R.id.bt_vote_candidate).visibility)
    }

    @Test
    fun unsubscribedUserIsSentToSubscriptionAndExpiredContestCloses() {
        val activity = openContest("208")
        // With status 208, the vote button must start SubscriptionActivity instead of asking to
        // confirm.
        openDialog(activity, 0).findViewById<View>(R.id.bt_vote_candidate).performClick()
        assertEquals(SubscriptionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // Replaces the end date in the served contest data with one already past, so the next
        // screen must close with the vote_expire toast.
        BackendServer.replaceFile("contest.json", java.io.File("stubs/backend/data/contest.json").readText()
                .replace("31-12-2099", "01-01-2000"))
        val expired = start("205").get()
        waitUntil { expired.isFinishing }
        assertEquals(activity.getString(R.string.vote_expire), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun restoredDialogClosesAndVotingGoesOn() {
        val controller = start("205")
        openDialog(shown(controller.get(), 3), 1)
        // recreate saves and restores the activity. The dialog restored from saved state must be
        // gone, and a newly opened dialog must still reach the confirm step.
        val activity = shown(controller.recreate().get(), 3)
        assertNull(activity.supportFragmentManager.findFragmentByTag("dialog"))
        openDialog(activity, 1).findViewById<View>(R.id.bt_vote_candidate).performClick()
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
    }

    @Test
    fun emptyHistoryShowsNothingAndBarsShowSharesOfLargeCounts() {
        withBackendAnswering("""{"candidates": [], "candidateDetails": []}""") {
            val activity = start("205").get()
            // An empty answer gives nothing to wait on, so the test waits a fixed second for the
            // reply before checking that the title stays empty.
            val answered = System.currentTimeMillis() + 1_000
            waitUntil { System.currentTimeMillis() > answered }
            assertEquals("", text(activity.window.decorView, R.id.tv_voting_title))
        }
        withBackendAnswering("""{"candidates": [{"contestName": "Finals", "endDate": "31-12-2099", "candidateId": "B204"}],
                "candidateDetails": [{"candidateId": "c1", "voteCount": 150}, {"candidateId": "c2", "voteCount": 50}]}""") {
            // Two details give two rows. The bar's progress is the row's count and its max is the
            // total: 150 + 50 = 200, which shows 75%.
            val bar = row(shown(start("205").get(), 2), 0).findViewById<ProgressBar>(R.id.pb_voting)
            assertEquals(150 to 200, bar.progress to bar.max)
        }
    }
}
