/*
 * Hosts the login screen. It reuses the LoginFragment restored by the FragmentManager or adds a
 * new one, binds it to a LoginPresenterImpl with an API repository, and logs a Firebase screen
 * event.
 */
package tv.big9.otg.asia

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics
import tv.big9.module.otg.core.util.addFragment
import tv.big9.otg.asia.data.remote.ApiRepositoryImpl
import tv.big9.otg.asia.module.login.LoginFragment
import tv.big9.otg.asia.module.login.LoginPresenterImpl

class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        val loginFragment = supportFragmentManager.findFragmentById(R.id.container_login)
                as LoginFragment? ?: LoginFragment.create().also { fragment -> addFragment(
                    fragment, R.id.container_login) }

        // A new presenter is created on every onCreate, including after recreation, and is not
        // held in a field.
        LoginPresenterImpl(loginFragment, ApiRepositoryImpl())

        // track
        val bundle = Bundle()
        // The logged screen name comes from the class's simple name, so renaming the class changes
        // the recorded value.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, LoginActivity::class.java.simpleName)
        FirebaseAnalytics.getInstance(this).logEvent("Screen", bundle)
    }

}
