/*
 * Shows the newcomer task screen. onCreate builds the views and adapter, subscribes to the
 * TaskViewModel, wires the buttons, and then asks the view model to check the newcomer task status
 * while a loading dialog is shown. Results come back through newComerTask, which is handed to
 * NewComerTaskAdapter. Messages arrive through taskToastMsg and appear as a short toast when they
 * are not empty.
 */
package com.teltevex.app.view.newcomer

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teltevex.app.R
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.viewmodels.task.TaskViewModel

class NewComerActivity : AppCompatActivity() {

    /**
     * Created lazily from the injector factory and scoped to this activity; the same instance is
     * passed to the adapter, so both share one state.
     */
    private val taskViewModel: TaskViewModel by viewModels {
        InjectorUtils.provideTaskViewModelFactory()
    }

    private lateinit var adapter: NewComerTaskAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_comer)

        // initView must run before initObserve, because the observers use the lateinit adapter and
        // would otherwise hit an uninitialized property.
        initView()
        initObserve()
        initListener()

        loadData()
    }

    private fun initObserve() {

        // 新人任务状态回调
        taskViewModel.newComerTask.observe(this, Observer {
            // Each status emission is pushed into the adapter, which keeps the list in step with
            // the latest check.
            adapter.newComerTaskStatus = it
        })

        taskViewModel.taskToastMsg.observe(this, Observer {
            // Null or empty messages are skipped, so clearing the message shows no toast.
            if (!it.isNullOrEmpty()) {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show();
            }
        })
    }

    private fun loadData() {
        // The loading dialog is shown before the request is sent.
        LoadingDialog.instance().show(this)

        taskViewModel.checkNewComerTaskStatus()
    }

    private fun initListener() {
        // actionBar
        val actionBar =
            findViewById<View>(R.id.anc_actionBar)
        val backImg =
            actionBar.findViewById<ImageView>(R.id.iv_wab_back)
        backImg.setOnClickListener {
            onBackPressed()
        }

        // qq群
        val qqGroup = findViewById<ImageView>(R.id.iv_anc_qqGroup)
        qqGroup.setOnClickListener {
            // Starts an activity built by FragmentFactory from the fixed value 151.
            startActivity(
                FragmentFactory.createBasicActivityIntent(
                    this,
                    FragmentFactory.CONTACT_US_FRAGMENT
                )
            )
        }
    }

    private fun initView() {
        // actionBar
        val actionBar =
            findViewById<View>(R.id.anc_actionBar)
        val title =
            actionBar.findViewById<TextView>(R.id.tv_wab_title)
        title.text = "新人专享"

        // 新手任务列表
        val newComerRV = findViewById<RecyclerView>(R.id.newComerRV)
        // A vertical linear layout is set before the adapter is attached.
        newComerRV.layoutManager = LinearLayoutManager(this)
        adapter = NewComerTaskAdapter(this, taskViewModel)
        findViewById<RecyclerView>(R.id.newComerRV).adapter = adapter
    }
}
