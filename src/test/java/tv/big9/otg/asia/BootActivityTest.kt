package tv.big9.otg.asia

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tv.big9.otg.asia.module.splash.SplashFragment

@RunWith(RobolectricTestRunner::class)
class BootActivityTest {

    @Test
    fun launcherShowsSplash() {
        val activity = Robolectric.buildActivity(BootActivity::class.java).setup().get()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container_boot) is SplashFragment)
    }
}
