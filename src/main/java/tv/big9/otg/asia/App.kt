/*
 * Keeps the Application instance in its companion so any code can reach an application Context,
 * and sets up PRDownloader once at startup. The init block stores the instance when the framework
 * constructs the app, so appContext and the version, device-type and network helpers built on it
 * work only after that. The companion also holds one shared PaymentActivity reference.
 */
package tv.big9.otg.asia

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import com.downloader.PRDownloader
import com.downloader.PRDownloaderConfig

class App : Application() {

    /**
     * Runs at construction, before onCreate, so instance is set before any activity can call
     * appContext.
     */
    init {
        instance = this
    }

    companion object {

        private var instance: App? = null

        /**
         * Single shared slot: setting it replaces any earlier activity, and passing null clears
         * it.
         */
        private var currentPaymentActivity: PaymentActivity? = null

        fun getPaymentActivity(): PaymentActivity? = currentPaymentActivity

        fun setPaymentActivity(activity: PaymentActivity?) {
            currentPaymentActivity = activity
        }

        /**
         * Throws NullPointerException if called before the Application has been constructed.
         */
        fun appContext(): Context =
                instance!!.applicationContext

        fun getVersionCode(): Int =
                appContext().packageManager
                        .getPackageInfo(appContext().packageName, 0).versionCode

        fun getVersionName(): String =
                appContext().packageManager
                        .getPackageInfo(appContext().packageName, 0).versionName

        fun getDeviceType(): String =
                if(appContext().resources.getBoolean(R.bool.isTablet)) "TAB"
                else "MOB"

        fun getNetworkType(): String {
            val cm = appContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = cm.activeNetworkInfo
            // Returns the active network's type name only when one exists and is connected or
            // connecting; with no active network it returns Unknown.
            return if (netInfo != null && netInfo.isConnectedOrConnecting)
                netInfo.typeName
            else
                "Unknown"
        }
    }

    override fun onCreate() {
        super.onCreate()
        // database enabled, both timeouts 30 seconds
        val config = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .setReadTimeout(30000)
                .setConnectTimeout(30000)
                .build()

        // Must run before any PRDownloader.download call, such as the one in DownloadActivity.
        PRDownloader.initialize(applicationContext, config)
    }

}
