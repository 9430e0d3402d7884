/*
 * Shows one of three lists in a single RecyclerView, chosen by the integer passed to newInstance:
 * the user's passed reward tasks, their fans, or the users they follow. onCreate copies that
 * integer into type. loadData and initObserve both branch on it, so the view model asked to load
 * is the one whose LiveData feeds the adapter. Fans and follows share the adapter's fansData and
 * the same follow and unfollow handlers. The adapter is lateinit and built in initView, so
 * initObserve and initListener need initView to have run first.
 */
package com.teltevex.app.view.personal.info

import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltevex.app.R
import com.teltevex.app.data.FansData
import com.teltevex.app.data.TaskX
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.view.comm.OnRVItemClickListener
import com.teltevex.app.viewmodels.account.UserViewModel
import com.teltevex.app.viewmodels.task.RewardTaskViewModel

class PersonalInfoListFragment : BasicFragment(R.layout.comm_recycler_view) {

    companion object {
        const val KEY_TYPE = "type"
        const val TYPE_TASK = 1
        const val TYPE_FANS = 2
        const val TYPE_FOLLOW = 3

        /**
         * Putting type in the arguments bundle lets it be read again in onCreate when the
         * framework recreates the fragment.
         */
        fun newInstance(type: Int): PersonalInfoListFragment {
            return PersonalInfoListFragment().apply {
                arguments = Bundle().apply { putInt(KEY_TYPE, type) }
            }
        }
    }

    private lateinit var adapter: PersonalInfoAdapter
    val userViewModel by viewModels<UserViewModel> {
        InjectorUtils.provideUserViewModelFactory(requireContext())
    }
    private val rewardTaskViewModel by viewModels<RewardTaskViewModel> {
        InjectorUtils.provideRewardTaskViewModelFactory()
    }
    /**
     * Any value other than the three TYPE constants matches no branch, so nothing is loaded and
     * only the error text is observed.
     */
    var type = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt yields 0 when the key is absent, and 0 also matches no type.
            type = it.getInt(KEY_TYPE)
        }
    }

    override fun initView() {
        super.initView()

        adapter = PersonalInfoAdapter(requireContext(), type)

        root.findViewById<RecyclerView>(R.id.crv).layoutManager = LinearLayoutManager(requireContext())
        root.findViewById<RecyclerView>(R.id.crv).adapter = adapter
    }

    override fun loadData() {
        super.loadData()
        when (type) {
            TYPE_TASK -> {
                // Passes the passed-state constant in its string form to request only tasks in
                // that state.
                rewardTaskViewModel.getMyRewardTasks(TaskX.STATE_PASSED.toString(), requireContext())
            }
            TYPE_FANS -> {
                userViewModel.loadFansList()
            }
            TYPE_FOLLOW -> {
                userViewModel.loadFollowsList()
            }
        }
    }

    override fun initObserve() {
        super.initObserve()
        when (type) {
            TYPE_TASK -> {
                rewardTaskViewModel.myRewardTasks.observe(viewLifecycleOwner, Observer {
                    adapter.taskData = it
                })
            }
            TYPE_FANS -> {
                userViewModel.fansList.observe(viewLifecycleOwner, Observer {
                    adapter.fansData = it as ArrayList<FansData>
                })
            }
            TYPE_FOLLOW -> {
                userViewModel.followsList.observe(viewLifecycleOwner, Observer {
                    adapter.fansData = it as ArrayList<FansData>
                })
            }
        }
        userViewModel.errorText.observe(viewLifecycleOwner, Observer {
            // Null or empty error text is skipped, so resetting the error never shows a blank
            // toast.
            if (!it.isNullOrEmpty()) {
                Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun initListener() {
        super.initListener()
        adapter.focusClick = object : OnRVItemClickListener<FansData>() {
            override fun onItemClick(holder: AppViewHolder, pos: Int, data: FansData) {
                // Following uses userId, but unfollowing below uses fansClubId, and following
                // leaves the list as it is.
                userViewModel.focusUser(data.userId)
            }
        }
        adapter.unFocusClick = object : OnRVItemClickListener<FansData>() {
            override fun onItemClick(holder: AppViewHolder, pos: Int, data: FansData) {
                userViewModel.unFocusUser(data.fansClubId) {
                    // Removes the unfollowed row itself once unfollowing completes, wherever earlier
                    // removals have moved it.
                    adapter.fansData?.remove(data)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
}
