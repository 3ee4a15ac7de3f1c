/*
 * Hosts the voting screen. It reuses the VotingFragment already in the container after recreation,
 * or adds a new one, and attaches a VotingPresenterImpl built with a new ApiRepositoryImpl.
 */
package tv.big9.otg.asia

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import tv.big9.module.otg.core.util.addFragment
import tv.big9.otg.asia.data.remote.ApiRepositoryImpl
import tv.big9.otg.asia.module.voting.VotingFragment
import tv.big9.otg.asia.module.voting.VotingPresenterImpl

class VotingActivity : AppCompatActivity() {
  private val TAG = VotingActivity::class.java.simpleName

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_voting)

    val fragment = supportFragmentManager.findFragmentById(R.id.container_voting)
        as VotingFragment? ?: VotingFragment.newInstance().also {
      addFragment(it, R.id.container_voting)
    }
    VotingPresenterImpl(fragment, ApiRepositoryImpl())
  }
}
