package com.teltevex.app

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle.State
import androidx.lifecycle.LifecycleOwner
import com.teltevex.app.room.AppDatabase
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.utilities.SPUtils
import com.teltevex.app.view.comm.BasicActivity
import com.teltevex.server.BackendServer
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration
import javax.imageio.ImageIO

/**
 * Base of the app's tests: the app runs under Robolectric against the stand-in backend server,
 * which the app reaches through the "api.base.url" setting. Each test starts from an empty server.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        init {
            System.setProperty("api.base.url", BackendServer.instance.baseUrl)
        }

        private val http = OkHttpClient()
    }

    val server: BackendServer get() = BackendServer.instance

    val app: Application get() = RuntimeEnvironment.getApplication()

    private val launched = mutableListOf<ActivityController<*>>()

    /**
     * The app's database and the stored user outlive a test in this JVM, while the server gives the
     * same ids again after a reset: each test starts with neither.
     */
    @Before
    fun resetServer() {
        server.reset()
        Thread { AppDatabase.getInstance(app).clearAllTables() }.apply { start(); join() }
        Configuration.user = null
    }

    /**
     * Screens end as the system would end them (from where the test left them), so their timers and
     * subscriptions don't reach the next test.
     */
    @After
    fun closeScreens() {
        launched.forEach {
            val state = (it.get() as? LifecycleOwner)?.lifecycle?.currentState ?: if (it.get().isDestroyed) State.DESTROYED else State.RESUMED
            if (state.isAtLeast(State.RESUMED)) it.pause()
            if (state.isAtLeast(State.STARTED)) it.stop()
            if (state.isAtLeast(State.CREATED)) it.destroy()
        }
        idle()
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

    /** A screen started and shown, as [launch] does, where the test drives its lifecycle itself. */
    fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(app, type)): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { launched.add(it) }

    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T = start(type, intent).get()

    /** The BasicActivity screen [id], as FragmentFactory's intent starts it. */
    fun open(id: Int, args: Bundle = Bundle(), bar: Boolean = true): BasicActivity =
        launch(BasicActivity::class.java, FragmentFactory.createBasicActivityIntent(app, id, args, bar))

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    fun assertOpened(type: Class<*>, intent: Intent) = assertEquals(type.name, intent.component!!.className)

    fun click(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        idle()
    }

    fun text(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun type(root: View, id: Int, value: String) {
        root.findViewById<EditText>(id).setText(value)
        idle()
    }

    /** Every text shown under [view]. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A small picture, as the album or the camera gives one. */
    fun png(): ByteArray = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()

    /** The user picks a picture in the album app that [activity] opened last, which answers it. */
    fun pickPicture(activity: Activity) {
        val pick = nextStarted(activity)!!
        assertEquals(Intent.ACTION_PICK, pick.action)
        val uri = Uri.parse("content://media/external/images/media/7")
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(png()))
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(uri))
        idle()
    }

    /** The dialog showing the view [id], once it is up. */
    fun dialogWith(id: Int): Dialog {
        var dialog: Dialog? = null
        waitFor("a dialog") { dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(id) != null }; dialog != null }
        return dialog!!
    }

    /**
     * Calls the server as [phone]'s user would from another device (what other users do, or the state
     * a test starts from), and insists on success; returns the answer.
     */
    fun api(phone: String, path: String, vararg fields: Pair<String, String>): String {
        val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(server.baseUrl + path).header("Authorization", "Bearer " + server.tokenOf(phone)).post(form).build()
        http.newCall(request).execute().use {
            val body = it.body()!!.string()
            check(body.contains("\"code\":0")) { "$path: $body" }
            return body
        }
    }

    /** [phone] posts a running task (1 yuan, 10 places unless [fields] say otherwise); returns its id. */
    fun postTask(phone: String, title: String, vararg fields: Pair<String, String>): String {
        val form = linkedMapOf("title" to title, "content" to "${title}的说明", "price" to "1", "taskNum" to "10") + fields
        api(phone, "/api/task/addTask", *form.toList().toTypedArray())
        return server.tasks.last().taskId
    }

    /** [worker] joins task [taskId] and submits it; returns the enrolment's id. */
    fun joinAndSubmit(worker: String, taskId: String): String {
        api(worker, "/api/myTask/enter", "taskId" to taskId)
        val myTaskId = server.myTasks.last().myTaskId
        api(worker, "/api/myTask/submit", "myTaskId" to myTaskId)
        return myTaskId
    }
}
