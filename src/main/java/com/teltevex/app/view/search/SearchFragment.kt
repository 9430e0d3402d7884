/*
 * Shows one tab of search results, set by the KEY_TYPE argument to search by user name, project
 * name or keyword. The type read in onCreate decides which pair of TaskViewModel LiveData streams
 * initObserve watches and which view-model method search calls. Task lists go to
 * SearchTaskAdapter, and the refresh state switches a progress bar and an empty-result group.
 * Tapping a result opens TaskActivity for that task. The view model is scoped to this fragment, so
 * each tab keeps its own results.
 */
package com.teltevex.app.view.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.teltevex.app.R
import com.teltevex.app.data.NetworkState
import com.teltevex.app.data.SimpleTask
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.view.comm.OnRVItemClickListener
import com.teltevex.app.view.task.TaskActivity
import com.teltevex.app.viewmodels.task.TaskViewModel
import kotlinx.android.synthetic.main.comm_recycler_view.view.*

class SearchFragment : BasicFragment(R.layout.comm_recycler_view) {
    private val taskViewModel: TaskViewModel by viewModels { InjectorUtils.provideTaskViewModelFactory() }
    // Stays -1 when there are no arguments, and becomes 0 if the bundle lacks KEY_TYPE. In both
    // cases no branch in initObserve or search matches, so the page shows nothing and searches do
    // nothing.
    private var type = -1
    private lateinit var adapter: SearchTaskAdapter

    companion object {
        const val KEY_TYPE = "type"
        const val TYPE_USER_NAME = 1
        const val TYPE_PROJECT_NAME = 2
        const val TYPE_KEYWORD = 3

        /**
         * Storing the bundle as arguments lets the type be read again in onCreate when the
         * framework recreates the fragment.
         */
        fun newInstance(args: Bundle): SearchFragment {
            return SearchFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt(KEY_TYPE)
        }
    }

    override fun initView() {
        super.initView()
        adapter = SearchTaskAdapter(requireContext())
        root.crv.layoutManager = LinearLayoutManager(requireContext())
        root.crv.adapter = adapter

    }

    override fun initObserve() {
        super.initObserve()
        // Only the stream pair for this fragment's type is observed, so results from the other
        // search kinds never reach this list.
        when (type) {
            TYPE_PROJECT_NAME -> {
                taskViewModel.searchProjectNameTasks.observe(this, Observer {
                    adapter.submitList(it)
                })
                taskViewModel.searchProjectNameRefreshState.observe(this, Observer {
                    refreshState(it)
                })
            }
            TYPE_USER_NAME -> {
                taskViewModel.searchUserNameTasks.observe(this, Observer {
                    adapter.submitList(it)
                })
                taskViewModel.searchUserNameRefreshState.observe(this, Observer {
                    refreshState(it)
                })
            }
            TYPE_KEYWORD -> {
                taskViewModel.searchKeywordTasks.observe(this, Observer {
                    adapter.submitList(it)
                })
                taskViewModel.searchKeywordRefreshState.observe(this, Observer {
                    refreshState(it)
                })
            }
        }
    }

    // While loading, the spinner shows and the empty group hides. Any other state hides the
    // spinner and shows the empty group only if the adapter holds zero items. For example, a
    // finished search that returned 0 tasks gives an itemCount of 0, so the empty group becomes
    // visible.
    private fun refreshState(networkState: NetworkState) {
        if (networkState == NetworkState.LOADING) {
            root.pb_crv_loading.visibility = View.VISIBLE
            root.group_emptySearch.visibility = View.GONE
        } else {
            root.pb_crv_loading.visibility = View.GONE
            root.group_emptySearch.visibility =
                if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        }
    }

    // The caller passes text that is already trimmed, so a query of only spaces arrives empty. It
    // then gets a short toast, and the view model is never called.
    fun search(query: String) {
        if (query.isEmpty()) {
            Toast.makeText(requireContext(), "搜索内容不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        when (type) {
            TYPE_PROJECT_NAME -> {
                taskViewModel.searchByProjectName(query)
            }
            TYPE_USER_NAME -> {
                taskViewModel.searchByUserName(query)
            }
            TYPE_KEYWORD -> {
                taskViewModel.searchByKeyword(query)
            }
        }
    }

    override fun initListener() {
        super.initListener()
        adapter.itemClick = (object : OnRVItemClickListener<SimpleTask>() {
            override fun onItemClick(holder: AppViewHolder, pos: Int, data: SimpleTask) {
                // Opens TaskActivity for the tapped task, passing its taskId and a fixed showType
                // as extras.
                startActivity(Intent(requireContext(), TaskActivity::class.java).apply {
                    putExtra("taskId", data.taskId)
                    putExtra("showType", TaskActivity.TYPE_TASK_DETAIL)
                })
            }
        })
    }
}
