package com.teltevex.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.teltevex.app.utilities.SPUtils
import com.teltevex.server.BackendServer
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Base of the jobs' tests: the app runs under Robolectric against the stand-in backend server,
 * which the app reaches through the "api.base.url" setting. Each test starts from an empty server.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        init {
            System.setProperty("api.base.url", BackendServer.instance.baseUrl)
        }
    }

    val server: BackendServer get() = BackendServer.instance

    @Before
    fun resetServer() {
        server.reset()
    }

    /** Runs the main looper (and its delayed tasks up to [ms]) while the app's background work ends. */
    fun idle(ms: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /** Lets the app work until [done] holds, or fails after [timeoutMs]. */
    fun waitFor(what: String, timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** The stored login of [phone] as a login through the screens leaves it (token, user id, flag). */
    fun loginAs(phone: String): String {
        val token = server.tokenOf(phone)
        val userId = server.user(phone)!!.userId
        SPUtils.putString(Configuration.KEY_USER_TOKEN, token)
        SPUtils.putString(Configuration.KEY_USER_ID, userId)
        SPUtils.put(Configuration.KEY_IS_USER_LOGIN, true)
        Configuration.init()
        return userId
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    fun click(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        idle()
    }

    fun text(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
}
