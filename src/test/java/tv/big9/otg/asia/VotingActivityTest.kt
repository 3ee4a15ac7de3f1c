package tv.big9.otg.asia

import android.content.DialogInterface
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tv.big9.otg.asia.data.UserInfo
import tv.big9.otg.asia.data.remote.UserStore
import tv.big9.otg.asia.view.CandidateDialog

@RunWith(RobolectricTestRunner::class)
class VotingActivityTest {

    @Before
    fun setUp() = startBackend()

    private fun start(status: String): VotingActivity {
        UserStore().saveUser(UserInfo().apply { userId = "1001"; userPhone = status })
        return Robolectric.buildActivity(VotingActivity::class.java).setup().get()
    }

    private fun openContest(status: String): VotingActivity {
        val activity = start(status)
        waitUntil { activity.findViewById<RecyclerView>(R.id.rc_candidate).childCount == 3 }
        return activity
    }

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
        assertEquals("0", text(row(activity, 1), R.id.tv_candidate_percentage))

        val dialog = openDialog(activity, 1)
        assertEquals("0.00%", text(dialog, R.id.tv_candi_percentage))
        dialog.findViewById<View>(R.id.bt_vote_candidate).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitUntil { text(row(activity, 1), R.id.tv_candidate_percentage) == "1" }
        assertEquals(ContextCompat.getColor(activity, R.color.colorGreen),
                row(activity, 1).findViewById<TextView>(R.id.tv_candidate_name).currentTextColor)
        val again = openDialog(activity, 1)
        assertEquals("100.00%", text(again, R.id.tv_candi_percentage))
        assertEquals(View.GONE, again.findViewById<View>(R.id.bt_vote_candidate).visibility)
    }

    @Test
    fun unsubscribedUserIsSentToSubscriptionAndExpiredContestCloses() {
        val activity = openContest("208")
        openDialog(activity, 0).findViewById<View>(R.id.bt_vote_candidate).performClick()
        assertEquals(SubscriptionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        BackendServer.replaceFile("contest.json", java.io.File("stubs/backend/data/contest.json").readText()
                .replace("31-12-2099", "01-01-2000"))
        val expired = start("205")
        waitUntil { expired.isFinishing }
        assertEquals(activity.getString(R.string.vote_expire), ShadowToast.getTextOfLatestToast())
    }
}
