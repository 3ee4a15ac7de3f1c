/*
 * Starts the app on the splash screen. It reuses or adds a SplashFragment, wires it to a
 * SplashPresenter with an API repository and the launch intent's extras, and then logs the SIM
 * country code.
 */
package tv.big9.otg.asia

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.telephony.TelephonyManager
import tv.big9.module.otg.core.util.addFragment
import tv.big9.module.otg.core.util.logActivityMessage
import tv.big9.otg.asia.data.remote.ApiRepositoryImpl
import tv.big9.otg.asia.module.splash.SplashFragment
import tv.big9.otg.asia.module.splash.SplashPresenter

class BootActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_boot)

        val extras = intent.extras

        // Reuses the fragment the FragmentManager restored after recreation, so a second splash
        // fragment is not stacked; a new one is added only when none is found.
        val splashFragment = supportFragmentManager.findFragmentById(
                R.id.container_boot) as SplashFragment? ?:
                SplashFragment.newInstance().also { fragment ->
                    addFragment(fragment, R.id.container_boot) }

        // The presenter is not kept in a field, and extras is null when the activity was launched
        // without any.
        SplashPresenter(splashFragment, ApiRepositoryImpl(), extras)

        showSimCountry()
    }

    private fun showSimCountry() {
        val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // Get value of SIM Country Code
        val simCountryCode = tm.simCountryIso

        // Only a null code takes the second branch; any other value, empty included, is logged as
        // it is.
        if (simCountryCode != null) {
            logActivityMessage("sim country code: $simCountryCode")
        } else
            logActivityMessage("sim country code empty")
    }

}
