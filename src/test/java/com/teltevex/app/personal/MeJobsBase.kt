package com.teltevex.app.personal

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.teltevex.app.AppTest
import com.teltevex.app.R
import com.teltevex.app.room.AppDatabase
import com.teltevex.app.view.MainActivity
import com.teltevex.app.view.comm.BasicActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import kotlin.concurrent.thread

/** What the tests of the Me jobs (E1-E7) share: the Me tab, the screens it opens, their lists. */
abstract class MeJobsBase : AppTest() {

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** The app's database outlives each test's app in this JVM: start without an earlier test's stored user. */
    @Before
    fun forgetStoredUsers() {
        thread { AppDatabase.getInstance(app).clearAllTables() }.join()
    }

    /** MainActivity on the Me tab, once the logged-in user's profile (named [name]) has arrived. */
    fun openMeTab(name: String): MainActivity {
        val main = launch(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("tabIndex", 4))
        waitFor("the Me tab") { text(main.window.decorView, R.id.tv_fp_userName) == name }
        return main
    }

    /** Clicks [id] in [from] and launches the BasicActivity screen [fragmentId] that it starts. */
    fun open(from: Activity, id: Int, fragmentId: Int): BasicActivity {
        click(from.window.decorView, id)
        return hosted(from, fragmentId)
    }

    /** Launches the BasicActivity screen that [from] started last, which must be [fragmentId]. */
    fun hosted(from: Activity, fragmentId: Int): BasicActivity {
        val intent = nextStarted(from)!!
        assertEquals(fragmentId, intent.getIntExtra("fragmentId", -1))
        return launch(BasicActivity::class.java, intent)
    }

    /** Every text shown under [view]. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The rows of [rv] as shown, each as its texts joined by "|". */
    fun rows(rv: RecyclerView): List<String> {
        idle(50)
        return (0 until (rv.adapter?.itemCount ?: 0)).map { texts(rv.findViewHolderForAdapterPosition(it)!!.itemView).joinToString("|") }
    }

    fun row(rv: RecyclerView, pos: Int): View = rv.findViewHolderForAdapterPosition(pos)!!.itemView

    /** The view of page [pos] of [pager] (its FragmentPagerAdapter keeps one fragment a page). */
    fun page(pager: ViewPager, pos: Int): View = (pager.adapter as FragmentPagerAdapter).getItem(pos).requireView()

    /** Sends a form to the server as [phone]'s own client would: the state a test starts from. */
    fun post(phone: String, path: String, vararg fields: Pair<String, String>) {
        val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(server.baseUrl + path).header("Authorization", "Bearer " + server.tokenOf(phone)).post(form).build()
        OkHttpClient().newCall(request).execute().use { assertEquals(path, true, it.body()!!.string().contains("\"code\":0")) }
    }

    /** A task posted by [publisher] at [price] a place; returns its id. */
    fun postTask(publisher: String, title: String, price: String = "2"): String {
        post(publisher, "/api/task/addTask", "title" to title, "price" to price, "taskNum" to "5", "type" to "1", "name" to "项目")
        return server.tasks.last().taskId
    }

    /** [worker] joins task [taskId] and submits it; returns the enrolment's id. */
    fun joinAndSubmit(worker: String, taskId: String): String {
        post(worker, "/api/myTask/enter", "taskId" to taskId)
        val myTaskId = server.myTasks.last().myTaskId
        post(worker, "/api/myTask/submit", "myTaskId" to myTaskId)
        return myTaskId
    }
}
