/*
 * Shows the list of browse tasks and reacts to user actions on it. initView sets the title,
 * creates the adapter and attaches it to the RecyclerView. loadData asks TaskViewModel for the
 * list, and initObserve feeds adList pages into the adapter while adRefreshState drives the
 * swipe-refresh spinner. Clicking a row opens TaskActivity for that task, and the post text or
 * icon opens the post-task screen. initListener writes to the lateinit adapter, so it must run
 * after initView or it throws.
 */
package com.teltevex.app.view.browse

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.teltevex.app.R
import com.teltevex.app.data.ADTask
import com.teltevex.app.data.NetworkState
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.view.comm.OnRVItemClickListener
import com.teltevex.app.view.task.TaskActivity
import com.teltevex.app.viewmodels.task.TaskViewModel

class BrowseTaskListFragment : BasicFragment(R.layout.fragment_browse_task_list) {

    companion object {
        fun newInstance(args: Bundle) = BrowseTaskListFragment()
    }

    private lateinit var adapter: BrowseTaskAdapter

    /**
     * The view model is created lazily on first access, scoped to this fragment, and built by the
     * factory from InjectorUtils.
     */
    private val taskViewModel by viewModels<TaskViewModel> { InjectorUtils.provideTaskViewModelFactory() }

    override fun initListener() {
        super.initListener()
        // The back icon sits inside the included action bar, so it is found through that bar's
        // view and passes the press to the activity.
        root.findViewById<View>(R.id.fbtl_actionBar).findViewById<ImageView>(R.id.iv_pab_back).setOnClickListener {
            requireActivity().onBackPressed()
        }
        root.findViewById<SwipeRefreshLayout>(R.id.srl_fbtl)
            .setOnRefreshListener {
                // This only requests the list again, and the spinner is switched off by the
                // adRefreshState observer rather than here.
                taskViewModel.getADTaskList()
            }
        root.findViewById<TextView>(R.id.tv_fbtl_post).setOnClickListener {
            startActivity(FragmentFactory.createBasicActivityIntent(requireContext(), FragmentFactory.POST_BROWSE_TASK_FRAGMENT))
        }
        // The icon and the text above both open the same post screen.
        root.findViewById<ImageView>(R.id.iv_fbtl_post).setOnClickListener {
            startActivity(FragmentFactory.createBasicActivityIntent(requireContext(), FragmentFactory.POST_BROWSE_TASK_FRAGMENT))
        }
        // Row clicks start TaskActivity with the task's id under "taskId" and TYPE_TASK_AD_BROWSE
        // under "showType".
        adapter.itemClickListener = object : OnRVItemClickListener<ADTask>() {
            override fun onItemClick(holder: AppViewHolder, pos: Int, data: ADTask) {
                val intent = Intent(requireContext(), TaskActivity::class.java)
                intent.putExtra("taskId", data.taskId)
                intent.putExtra("showType", TaskActivity.TYPE_TASK_AD_BROWSE)
                startActivity(intent)
            }
        }

    }

    override fun initView() {
        super.initView()
        root.findViewById<View>(R.id.fbtl_actionBar)
            .findViewById<TextView>(R.id.tv_pab_title).text = "浏览悬赏"
        adapter = BrowseTaskAdapter(requireContext())

        root.findViewById<RecyclerView>(R.id.rv_fbtl_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            // The qualifier is needed because inside apply a bare adapter would refer to the
            // RecyclerView's own property.
            adapter = this@BrowseTaskListFragment.adapter
        }
    }

    override fun loadData() {
        super.loadData()
        // This is the first load, and later loads come from swipe-to-refresh.
        taskViewModel.getADTaskList()
    }

    override fun initObserve() {
        super.initObserve()
        taskViewModel.adList.observe(this, Observer {
            // submitList hands each new PagedList to the adapter, which diffs it against the
            // current one.
            adapter.submitList(it)
        })
        taskViewModel.adRefreshState.observe(this, Observer {
            // The spinner shows only while the state equals LOADING, and any other state hides it.
            root.findViewById<SwipeRefreshLayout>(R.id.srl_fbtl).isRefreshing = (it == NetworkState.LOADING)
        })
    }


}
