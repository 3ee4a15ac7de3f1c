/*
 * Downloads an update APK from a link kept in preferences and hands the file to the system package
 * installer. When the link is non-empty, onCreate starts a cycle: check storage permission,
 * request it if missing, and retry from onRequestPermissionsResult once it is granted.
 * PRDownloader, configured in App, writes the file into the public Downloads directory and reports
 * progress to the progress bar. On completion it calls installApk, which builds an install intent
 * suited to the Android version and then closes this activity.
 */
package tv.big9.otg.asia

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.widget.ProgressBar
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.OnProgressListener
import com.downloader.PRDownloader
import com.downloader.Progress
import java.io.File
import tv.big9.module.otg.core.util.showToast
import tv.big9.otg.asia.data.remote.PrefsManager

class DownloadActivity : AppCompatActivity() {

    /**
     * Tags this activity's permission request, so onRequestPermissionsResult ignores results for
     * other requests.
     */
    private val requestCode = 18
    /**
     * The same name is used by downloadFile and installApk, so both point at one file in
     * Downloads.
     */
    private val fileName = "updateBig9Go.apk"
    private val tag = DownloadActivity::class.java.simpleName
    private lateinit var progressBar: ProgressBar
    private lateinit var url: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download)
        val toolbar = findViewById<Toolbar>(R.id.toolbar_download)
        setSupportActionBar(toolbar)

        progressBar = findViewById(R.id.pb_download)
        progressBar.isIndeterminate =  false

        url = PrefsManager.getValue("download_link").toString()
        // With an empty link nothing starts, and the screen stays on an empty progress bar.
        if (url.isNotEmpty()) {
            checkPermissionAndDownload()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == this.requestCode) {
            // Only the first result is checked; because results follow the order of the requested
            // array, that is WRITE_EXTERNAL_STORAGE. The snackbar's OK action asks again.
            if (grantResults.isNotEmpty() &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Rechecks both permissions rather than downloading directly, so a partial grant
                // leads to another request.
                checkPermissionAndDownload()
            } else {
                // Permission denial logic
                Snackbar.make(progressBar, R.string.download_permission_alert,
                        Snackbar.LENGTH_LONG).setAction(android.R.string.ok)
                { requestStoragePermission() }.show()
            }
        }
    }

    private fun checkPermissionAndDownload() {
       if (hasStoragePermission()) {
            downloadFile()
        } else {
            requestStoragePermission()
        }
    }

    private fun downloadFile() {
        val apkStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

        PRDownloader.download(url, apkStorage.absolutePath, fileName)
                .build()
                .setOnProgressListener(object: OnProgressListener{
                    override fun onProgress(progress: Progress?) {
                        // Converts bytes to a whole percentage by multiplying before dividing,
                        // which keeps the precision integer division would lose; for example, 512
                        // of 2048 bytes gives 51200 / 2048 = 25.
                        val percent: Long = progress!!.currentBytes * 100 / progress.totalBytes
                        progressBar.progress = percent.toInt()
                        Log.d(tag, "progress $percent")
                    }
                })
                .start(object: OnDownloadListener{
                    override fun onDownloadComplete() {
                        Log.d(tag, "complete!")
                        installApk()
                    }

                    // On failure only a toast is shown; no retry is started from here.
                    override fun onError(error: Error?) {
                        "Download Error. Please try again!".showToast(this@DownloadActivity.applicationContext)
                    }

                })
    }

    private fun installApk() {
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)

        val install = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val uri = FileProvider.getUriForFile(this, applicationContext.packageName + ".provider", file)
            Intent(Intent.ACTION_INSTALL_PACKAGE).apply {
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                setDataAndType(uri, "application/vnd.android.package-archive")
            }
        } else {
            // Older versions accept a plain file URI, and only this branch adds NEW_TASK.
            Intent(Intent.ACTION_VIEW).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            }
        }
        startActivity(install)
        // Finishes right after the hand-off, so leaving the installer does not return to this
        // screen.
        finish()
    }

    private fun hasStoragePermission(): Boolean {
        // Both permissions must be granted; below Jelly Bean, where READ_EXTERNAL_STORAGE does not
        // exist, the check always passes.
        return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
            (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        } else {
            true
        }
    }

    private fun requestStoragePermission() {
        // Below Jelly Bean no request is made, which matches hasStoragePermission reporting true
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE), requestCode)
        }
    }
}
