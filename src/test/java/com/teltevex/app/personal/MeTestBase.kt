package com.teltevex.app.personal

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.teltevex.app.AppTest
import com.teltevex.app.R
import com.teltevex.app.view.MainActivity
import com.teltevex.app.view.comm.BasicActivity
import org.junit.Assert.assertEquals

/** What the tests of the Me screens share: the Me tab, the screens it opens, their lists. */
abstract class MeTestBase : AppTest() {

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

    /** The rows of [rv] as shown, each as its texts joined by "|". */
    fun rows(rv: RecyclerView): List<String> {
        idle(50)
        return (0 until (rv.adapter?.itemCount ?: 0)).map { texts(rv.findViewHolderForAdapterPosition(it)!!.itemView).joinToString("|") }
    }

    /** The first [n] rows of [rv], laid out, once it holds [total]. */
    fun rows(rv: RecyclerView, n: Int, total: Int = n): List<View> {
        waitFor("$n rows") { idle(20); rv.adapter?.itemCount == total && rv.findViewHolderForAdapterPosition(n - 1) != null }
        return (0 until n).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    fun row(rv: RecyclerView, pos: Int): View = rv.findViewHolderForAdapterPosition(pos)!!.itemView

    /** The view of page [pos] of [pager] (its FragmentPagerAdapter keeps one fragment a page). */
    fun page(pager: ViewPager, pos: Int): View = (pager.adapter as FragmentPagerAdapter).getItem(pos).requireView()
}
