/*
 * Gives every test the same starting state and a way to wait for asynchronous work. startBackend
 * resets the network, the sign-in and the backend, and setUp calls it before anything else. signIn
 * and bootSignedIn put a signed-in account and the app's stored state in place.
 * withBackendAnswering swaps the backend for a fixed reply on the same port. waitUntil pumps the
 * main looper until a condition holds, so callbacks from network threads run on the test thread.
 */
package tv.big9.otg.asia

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import backend.BackendServer
import com.facebook.AccessToken
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.sun.net.httpserver.HttpServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.shadows.ShadowNetworkInfo
import java.net.InetSocketAddress
import java.util.Date

/**
 * Starts the stand-in backend on this machine with no users, PINs, votes or replaced files, signs
 * out, and puts the device on Wi-Fi (Robolectric's network has no type name).
 */
fun startBackend() {
    val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
            true, NetworkInfo.State.CONNECTED)
    // newInstance takes no type name, so the name field is written by reflection.
    ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
    val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)
    shadowOf(connectivity as ConnectivityManager).setActiveNetworkInfo(wifi)
    // Clears any token and profile left by an earlier test before the backend is reset.
    LoginManager.getInstance().logOut()
    BackendServer.reset()
    BackendServer.start(BackendServer.PORT)
}

/** Runs [block] while a server in the backend's place answers every request with [code] and [json]. */
fun withBackendAnswering(json: String, code: Int = 200, block: () -> Unit) {
    // Both servers need the same port, so the backend stops before the fixed server binds it. The
    // finally block restarts the backend even when block throws.
    BackendServer.stop()
    val server = HttpServer.create(InetSocketAddress("localhost", BackendServer.PORT), 0)
    server.createContext("/") { exchange ->
        val body = json.toByteArray()
        exchange.responseHeaders.set("Content-Type", "application/json")
        // The declared length equals the body size, and closing the response body through use
        // completes the exchange.
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
    server.start()
    try {
        block()
    } finally {
        // stop(0) frees the port at once, so the backend can bind it again on the next line.
        server.stop(0)
        BackendServer.start(BackendServer.PORT)
    }
}

/** Signs the account in as the sign-in stand-in does and returns its user id. */
fun signIn(userId: String = "1001", name: String = "Local Viewer"): String {
    // The token expires 86_400_000 ms, one day, after creation, so it stays current for the whole
    // test.
    AccessToken.setCurrentAccessToken(AccessToken("token-$userId", userId, Date(System.currentTimeMillis() + 86_400_000)))
    Profile.setCurrentProfile(Profile(userId, name))
    return userId
}

/**
 * Boots as the app does with the account signed in (at the backend with [status], when given), so
 * boot stores the config, the country and the user.
 */
fun bootSignedIn(status: String? = null, message: String = "") {
    val userId = signIn()
    if (status != null) BackendServer.setStatus(userId, status, message)
    val boot = Robolectric.buildActivity(BootActivity::class.java).setup().get()
    // Boot is finished once it starts its next screen, and by then it has stored what later
    // screens read.
    waitUntil { shadowOf(boot).peekNextStartedActivity() != null }
}

/** Runs the main looper until [done] holds, while the backend answers on its own threads. */
fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Each pass runs every task due on the main looper, including results that background
        // threads posted. The 20 ms sleep gives those threads time between passes, and check
        // throws IllegalStateException once timeoutMs has passed.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        Thread.sleep(20)
    }
}
