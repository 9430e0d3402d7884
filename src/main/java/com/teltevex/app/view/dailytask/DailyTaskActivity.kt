/*
 * Shows a list of daily tasks filtered by one of four tabs, and lets the user accept a task or
 * collect its award. On creation, the views and adapter are built first. Then the listeners are
 * set up, which select tab 0 and ask DailyTaskViewModel for its tasks. Last come the observers,
 * which push fetched lists into the adapter and toast error messages. Each tab click maps its
 * index to a query state through DailyTaskData.getQueryState and reloads the list, while item taps
 * go to the view model, whose success callback updates that row's button in place.
 */
package com.teltevex.app.view.dailytask

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltevex.app.R
import com.teltevex.app.data.DailyTaskData
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.OnRVItemClickListener
import com.teltevex.app.viewmodels.task.DailyTaskViewModel

class DailyTaskActivity : AppCompatActivity() {

    private lateinit var tabs: List<TextView>
    /**
     * One flag per tab, index-aligned with tabs; all start false, so the first clickTab always
     * runs, and afterwards exactly one is true.
     */
    private val tabSelected = arrayOf(false, false, false, false)
    private lateinit var adapter: DailyTaskAdapter

    private val taskViewModel: DailyTaskViewModel by viewModels {
        InjectorUtils.provideDailyTaskViewModelFactory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_task)
        // initView must come first, because initListener uses adapter and tabs, and its
        // clickTab(0) would fail on uninitialized lateinit properties otherwise.
        initView()
        initListener()
        initObserve()
    }

    private fun initObserve() {
        // Registered after the first query is sent; LiveData still delivers its latest value once
        // the activity is started, so the initial list is not missed.
        taskViewModel.dailyTasks.observe(this, androidx.lifecycle.Observer {
            adapter.submitList(it)
        })
        taskViewModel.errorMsg.observe(this, androidx.lifecycle.Observer {
            if (!it.isNullOrEmpty()) {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initListener() {
        findViewById<View>(R.id.adt_actionBar).findViewById<ImageView>(R.id.iv_wab_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_adt_tab1).setOnClickListener {
            clickTab(0)
        }
        findViewById<TextView>(R.id.tv_adt_tab2).setOnClickListener {
            clickTab(1)
        }
        findViewById<TextView>(R.id.tv_adt_tab3).setOnClickListener {
            clickTab(2)
        }
        findViewById<TextView>(R.id.tv_adt_tab4).setOnClickListener {
            clickTab(3)
        }
        // Selects the first tab and issues the initial load before any user input.
        clickTab(0)
        adapter.onClickListener = object : OnRVItemClickListener<DailyTaskData>() {
            override fun onItemClick(holder: AppViewHolder, pos: Int, data: DailyTaskData) {
                // Tasks whose state is neither empty nor 0 match no branch, so tapping them does
                // nothing.
                when {
                    // No state yet: the task has not been accepted
                    data.state.isNullOrEmpty() -> {
                        // On success only this row's button text and enabled flag change; the list
                        // data is not refetched or modified.
                        taskViewModel.acceptDailyTask(data.dailyTaskId) {
                            holder.itemView.findViewById<TextView>(R.id.btn_idt_action).text = "已领取"
                            holder.itemView.findViewById<TextView>(R.id.btn_idt_action).isEnabled = false
                        }
                    }
                    data.state!!.toInt() == 0 -> {
                        // A task in state 0 without a myDailyTaskId is skipped with no feedback.
                        data.myDailyTaskId?.let {
                            taskViewModel.receiveDailyTaskAward(it) {
                                holder.itemView.findViewById<TextView>(R.id.btn_idt_action).text = "已领取"
                                holder.itemView.findViewById<TextView>(R.id.btn_idt_action).isEnabled = false
                            }
                        }
                    }
                }
            }
        }
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_wab_title).text = "每日任务"
        tabs = arrayListOf(
            findViewById(R.id.tv_adt_tab1),
            findViewById(R.id.tv_adt_tab2),
            findViewById(R.id.tv_adt_tab3),
            findViewById(R.id.tv_adt_tab4)
        )
        findViewById<RecyclerView>(R.id.rv_adt_dailyTasks).layoutManager = LinearLayoutManager(this)
        adapter = DailyTaskAdapter(this)
        findViewById<RecyclerView>(R.id.rv_adt_dailyTasks).adapter = adapter
    }

    private fun clickTab(pos : Int) {
        // Tapping the tab that is already selected returns here, so it neither re-animates nor
        // reloads.
        if (tabSelected[pos]) {
            return
        }
        var scaleIn = AnimationUtils.loadAnimation(this, R.anim.tab_scale_in).apply {
            duration = 200
            // fillAfter keeps each tab at its final scale after the 200 ms animation ends, so the
            // selected or unselected look persists.
            fillAfter = true
        }
        var scaleOut = AnimationUtils.loadAnimation(this, R.anim.tab_scale_out).apply {
            duration = 200
            fillAfter = true
        }
        // Example: with tab 2 selected and tab 0 tapped, tab 2 plays tab_scale_in and is cleared,
        // then tab 0 plays tab_scale_out, is flagged, and getQueryState(0) is fetched.
        tabSelected.indices.forEach { index ->
            if (tabSelected[index]) {
                tabs[index].startAnimation(scaleIn)
                tabSelected[index] = false
            }
        }
        tabs[pos].startAnimation(scaleOut)
        tabSelected[pos] = true
        taskViewModel.getDailyTask(DailyTaskData.getQueryState(pos))
    }
}
