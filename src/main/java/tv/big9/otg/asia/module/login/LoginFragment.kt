/*
 * Shows a Facebook login button, passes the Facebook user id to the presenter and reflects its
 * progress. onCreateView binds the views and registers a login callback on LoginManager with this
 * fragment's callbackManager. A tap starts the Facebook login with the email permission. The
 * result returns through onActivityResult into callbackManager, which fires the callback, and on
 * success the user id goes to presenter.login. The presenter then drives showLoading, showMessage
 * and navigateToMain, and it must be assigned before onStart, which calls presenter.start.
 */
package tv.big9.otg.asia.module.login

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import tv.big9.module.otg.core.util.showToast
import tv.big9.otg.asia.MainActivity
import tv.big9.otg.asia.R
import java.util.Arrays

/**
 * Fragment where the user can log in with Facebook to use the app
 */
class LoginFragment : Fragment(), LoginContract.LoginView {
    private val logTag = LoginFragment::class.java.simpleName
    /**
     * Receives the login results forwarded from onActivityResult; the callback registered in
     * onCreateView is tied to this instance.
     */
    private val callbackManager = CallbackManager.Factory.create()


    override lateinit var presenter: LoginContract.LoginPresenter
    private lateinit var loadingProgress : ProgressBar
    private lateinit var linearLogin : LinearLayout

    override fun showMessage(message: Int) {
        context?.let {
            getString(message).showToast(it)
        }
    }

    /**
     * Swaps the progress bar and the login button so exactly one of them is visible.
     */
    override fun showLoading(show: Boolean) {
        if (show) {
            loadingProgress.visibility = View.VISIBLE
            linearLogin.visibility = View.GONE
        } else {
            loadingProgress.visibility = View.GONE
            linearLogin.visibility = View.VISIBLE
        }
    }

    /**
     * Starts MainActivity and finishes the host activity, removing the login screen from the task;
     * does nothing while detached.
     */
    override fun navigateToMain() {
        activity?.let {
            startActivity(Intent(it, MainActivity::class.java))
            it.finish()
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_login, container, false)

        linearLogin = view.findViewById(R.id.ll_login_with_fb)
        loadingProgress = view.findViewById(R.id.progress_login)

        //login
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult?) {
                Log.d(logTag, loginResult.toString())
                // A null result, token or user id ends silently, leaving the login button shown.
                loginResult?.let {
                    val userId = it.accessToken?.userId
                    userId?.let {
                        presenter.login(userId)
                    }
                }
            }

            override fun onCancel() {
                Log.d(logTag, "cancel")
            }

            override fun onError(exception: FacebookException?) {
                Log.d(logTag, exception.toString())
            }
        })

        linearLogin.setOnClickListener{
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"))
        }

        return view
    }

    /**
     * Must forward to callbackManager, or the callback registered in onCreateView never fires.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object Factory {
        fun create(): LoginFragment = LoginFragment()
    }
}
