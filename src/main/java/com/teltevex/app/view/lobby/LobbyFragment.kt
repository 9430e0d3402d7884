/*
 * Shows the lobby task list from TaskViewModel and lets the user narrow it with a sort header and
 * a type header, which share one option list. onCreateView builds the views, wires the listeners,
 * attaches the LiveData observers and then clears the filters. Each option pick stores a value in
 * type or sort and sends both to filterType, and the observers push the resulting list, refresh
 * state and empty state back into the views. showType records which header last opened the shared
 * list, so that closing it turns back the right arrow.
 */
package com.teltevex.app.view.lobby

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.teltevex.app.Configuration
import com.teltevex.app.R
import com.teltevex.app.data.NetworkState
import com.teltevex.app.data.SimpleTask
import com.teltevex.app.model.FilterOptionData
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.view.account.LoginActivity
import com.teltevex.app.view.comm.OnRVItemClickListener
import com.teltevex.app.view.posttask.PostTaskActivity
import com.teltevex.app.view.task.TaskActivity
import com.teltevex.app.viewmodels.task.TaskViewModel

class LobbyFragment : Fragment() {

    /**
     * The viewModels delegate scopes this to the fragment, so the same instance outlives view
     * re-creation and the factory is used only when no instance exists yet.
     */
    private val taskViewModel: TaskViewModel by viewModels {
        InjectorUtils.provideTaskViewModelFactory()
    }

    /**
     * These are the current filters sent with every option pick: -1 means no type is chosen and
     * null means no sort is chosen.
     */
    var type = -1
    var sort: String? = null

    // Which filter list is shown: 1 = sort options, 2 = type options
    private var showType = -1

    /**
     * Both adapters are assigned in initView, and reading either one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var taskAdapter: LobbyTaskAdapter
    private lateinit var filterOptionAdapter: LobbyFilterOptionAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initView must run first: initListener sets itemClick on both adapters, which are
        // lateinit and would throw if not yet built.
        return inflater.inflate(R.layout.fragment_lobby, container, false).also {
            initView(it)
            initListener(it)
            initObserver(it)
            initData()
        }
    }

    private fun initData() {
        // A re-created view shows the headers unset, so the filters start unset too
        type = -1
        sort = null
        taskViewModel.filterType(-1)
    }

    private fun initObserver(root: View) {
        // Observers use viewLifecycleOwner, so each set goes with the root it was made for.
        taskViewModel.taskList.observe(viewLifecycleOwner, Observer {
            taskAdapter.submitList(it)
        })
        taskViewModel.tasksRefreshState.observe(viewLifecycleOwner, Observer {
            // The spinner shows only while the state equals NetworkState.LOADING, so any other
            // state hides it, whether the load succeeded or failed.
            root.findViewById<SwipeRefreshLayout>(R.id.srl_fl).isRefreshing =
                it == NetworkState.LOADING
        })
        taskViewModel.isTaskListEmpty.observe(viewLifecycleOwner, Observer {
            // The no-task group is shown only while the view model reports an empty list.
            root.findViewById<Group>(R.id.group_fl_noTask).visibility = if (it) View.VISIBLE else View.GONE
        })
    }

    private fun initListener(root:View) {
        // Tapping the list label calls filterType(-1) and resets both header labels and the type
        // and sort fields, so the next option pick sends only its own filter.
        root.findViewById<TextView>(R.id.tv_fl_listLabel).setOnClickListener {
            type = -1
            sort = null
            taskViewModel.filterType(-1)
            requireView().findViewById<TextView>(R.id.tv_fl_listType).text = "类型"
            requireView().findViewById<TextView>(R.id.tv_fl_listSort).text = "排序"
        }
        // The listener only asks for a reload; the tasksRefreshState observer turns the spinner
        // off.
        root.findViewById<SwipeRefreshLayout>(R.id.srl_fl).setOnRefreshListener {
            taskViewModel.refreshTaskList()
        }
        // The header text and its arrow icon toggle the same list, and each turns that header's
        // arrow 180 degrees over 200 ms so that its direction follows the open or closed state.
        root.findViewById<TextView>(R.id.tv_fl_listSort).setOnClickListener {
            toggleFilterOptionViewVisibility(root,LobbyFilterOptionAdapter.FILTER_SORT)
            root.findViewById<ImageView>(R.id.iv_fl_sortIns).animate().rotationBy(180.0f)
                .setDuration(200).start()
        }
        root.findViewById<TextView>(R.id.tv_fl_listType).setOnClickListener {
            toggleFilterOptionViewVisibility(root,LobbyFilterOptionAdapter.FILTER_TYPE)
            root.findViewById<ImageView>(R.id.iv_fl_typeIns).animate().rotationBy(180.0f)
                .setDuration(200).start()
        }

        root.findViewById<ImageView>(R.id.iv_fl_sortIns).setOnClickListener {
            toggleFilterOptionViewVisibility(root,LobbyFilterOptionAdapter.FILTER_SORT)
            root.findViewById<ImageView>(R.id.iv_fl_sortIns).animate().rotationBy(180.0f)
                .setDuration(200).start()
        }
        root.findViewById<ImageView>(R.id.iv_fl_typeIns).setOnClickListener {
            toggleFilterOptionViewVisibility(root,LobbyFilterOptionAdapter.FILTER_TYPE)
            root.findViewById<ImageView>(R.id.iv_fl_typeIns).animate().rotationBy(180.0f)
                .setDuration(200).start()
        }
        // Tapping the dimmed backdrop closes the list and leaves the filters unchanged.
        root.findViewById<FrameLayout>(R.id.lobbyFadeBg).setOnClickListener {
            dismissFilterList(root)
        }
        root.findViewById<TextView>(R.id.tv_fl_post).setOnClickListener {
            // The login flag is read at tap time, so a user who logs in later reaches the posting
            // screen on their next tap.
            if (Configuration.is_user_login) {
                startActivity(Intent(requireContext(), PostTaskActivity::class.java))
            } else {
                startActivity(Intent(requireContext(),LoginActivity::class.java))
            }
        }
        // The shared adapter's type tells which header the list was opened for. For example, with
        // type 3 already chosen, picking a sort option keeps type at 3, sets sort from
        // getSortParam and calls filterType(3, sort).
        filterOptionAdapter.itemClick = (object : OnRVItemClickListener<FilterOptionData>() {
            override fun onItemClick(v: View, pos: Int, data: FilterOptionData) {
                if (filterOptionAdapter.type == LobbyFilterOptionAdapter.FILTER_TYPE) {
                    type = data.typeId
                    requireView().findViewById<TextView>(R.id.tv_fl_listType).text = data.label
                    dismissFilterList(root)
                } else if (filterOptionAdapter.type == LobbyFilterOptionAdapter.FILTER_SORT) {
                    requireView().findViewById<TextView>(R.id.tv_fl_listSort).text = data.label
                    sort = FilterOptionData.getSortParam(data.typeId)
                    dismissFilterList(root)
                }
                // This call sits outside both branches, so every pick sends both current filters
                // together.
                taskViewModel.filterType(type, sort)
            }
        })
        taskAdapter.itemClick = (object : OnRVItemClickListener<SimpleTask>() {
            override fun onItemClick(v: View, pos: Int, data: SimpleTask) {
                // Opens TaskActivity with the tapped task's id and TYPE_TASK_DETAIL as extras.
                val intent = Intent(requireContext(),TaskActivity::class.java)
                intent.putExtra("taskId",data.taskId)
                intent.putExtra("showType",TaskActivity.TYPE_TASK_DETAIL)
                startActivity(intent)
            }
        })
    }

    private fun dismissFilterList(root:View) {
        root.findViewById<FrameLayout>(R.id.lobbyFadeBg).visibility = View.GONE
        root.findViewById<RecyclerView>(R.id.lobbyFilterOptionRV).visibility =
            View.GONE
        // Any showType other than sort, including the starting -1, turns the type arrow back.
        if (showType == LobbyFilterOptionAdapter.FILTER_SORT) {
            root.findViewById<ImageView>(R.id.iv_fl_sortIns).animate().rotationBy(180.0f)
                .setDuration(200).start()
        } else {
            root.findViewById<ImageView>(R.id.iv_fl_typeIns).animate().rotationBy(180.0f)
                .setDuration(200).start()
        }
    }

    /**
     * Opens or closes the shared option list. Options are reloaded only on open; a tap on the
     * other header while open first closes the list, turning its arrow back, and then opens it
     * with that header's options.
     */
    private fun toggleFilterOptionViewVisibility(root:View, type: Int) {
        // For example, if the sort list is open and the type header is tapped, dismissFilterList
        // closes it and turns the sort arrow back. showType then becomes the type value, and
        // because the list is now gone, the else branch reopens it with type options.
        if (showType != type && root.findViewById<RecyclerView>(R.id.lobbyFilterOptionRV).visibility == View.VISIBLE) dismissFilterList(root)
        showType = type
        val v = root.findViewById<RecyclerView>(R.id.lobbyFilterOptionRV)
        // The closing branch turns no arrow itself, because the click listener that called it
        // rotates the tapped header's arrow.
        if (v.visibility == View.VISIBLE) {
            root.findViewById<FrameLayout>(R.id.lobbyFadeBg).visibility = View.GONE
            v.visibility = View.GONE
        } else {
            root.findViewById<FrameLayout>(R.id.lobbyFadeBg).visibility = View.VISIBLE
            v.visibility = View.VISIBLE
            // The adapter's type is updated only here, so the item click handler sees the header
            // that opened the list.
            filterOptionAdapter.notifyLabel(type)
        }
    }

    private fun initView(root:View) {
        // Both lists use a vertical LinearLayoutManager, and both adapters get the host activity
        // as their context.
        root.findViewById<RecyclerView>(R.id.lobbyRVTask).layoutManager = LinearLayoutManager(activity)
        taskAdapter = LobbyTaskAdapter(requireActivity())
        root.findViewById<RecyclerView>(R.id.lobbyRVTask).adapter = taskAdapter
        filterOptionAdapter = LobbyFilterOptionAdapter(requireActivity())
        root.findViewById<RecyclerView>(R.id.lobbyFilterOptionRV).layoutManager =
            LinearLayoutManager(activity)
        root.findViewById<RecyclerView>(R.id.lobbyFilterOptionRV).adapter = filterOptionAdapter
    }

    companion object {
        /**
         * Returns a fragment with an empty argument Bundle; this class reads no arguments.
         */
        fun newInstance() = LobbyFragment().apply {
            arguments = Bundle()
        }
    }
}
