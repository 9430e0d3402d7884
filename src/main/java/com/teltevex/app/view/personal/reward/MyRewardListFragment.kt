/*
 * Shows one tab's list of the user's reward tasks, filtered by a state string, and lets each row
 * be opened, started, paused, taken off the shelf or sent to review. The state is put into
 * arguments by newInstance, read in onCreate, and passed to RewardTaskViewModel each time the
 * fragment resumes. The ViewModel's myRewardTasks LiveData then fills the adapter and switches the
 * empty views. Start, pause and off-shop requests go through the ViewModel, and their success
 * callbacks remove the clicked row from the adapter.
 */
package com.teltevex.app.view.personal.reward

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.teltevex.app.R
import com.teltevex.app.data.TaskX
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.OnRVItemClickListener
import com.teltevex.app.view.personal.reward.review.ReviewListActivity
import com.teltevex.app.view.posttask.PostTaskActivity
import com.teltevex.app.viewmodels.task.RewardTaskViewModel

/**
 *@describe：赏金列表
 */
class MyRewardListFragment : Fragment() {

    /**
     * The default viewModels owner is the fragment itself, so each tab gets its own
     * RewardTaskViewModel and its own list.
     */
    private val rewardTaskViewModel by viewModels<RewardTaskViewModel> {
        InjectorUtils.provideRewardTaskViewModelFactory()
    }

    /**
     * Assigned in initView, which must run before initListener and initObserve touch it, or they
     * throw an uninitialized-property error.
     */
    private lateinit var rewardTaskAdapter: MyRewardAdapter

    private var state: String? = null //赏金状态

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Stays null when there are no arguments; loadData then falls back to "0".
            state = it.getString(MY_REWARD_STATE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(
            R.layout.fragment_my_reward_list, container, false
        )
        // Order matters: initView creates the adapter that the next two calls attach listeners to
        // and feed data into.
        initView(root)
        initListener(root)
        initObserve(root)
        return root
    }

    private fun initListener(root: View) {
        root.findViewById<MaterialButton>(R.id.btn_fmrl_post)
            .setOnClickListener {
                startActivity(Intent(requireContext(), PostTaskActivity::class.java))
                // Finishes the hosting activity after launching the post screen, so going back
                // does not return to this list.
                requireActivity().finish()
            }
        rewardTaskAdapter.rewardClickListener = object : OnRVItemClickListener<TaskX>() {
            override fun onItemClick(holder: AppViewHolder, pos: Int, data: TaskX) {
                startActivity(
                    FragmentFactory.createBasicActivityIntent(requireContext(),
                        FragmentFactory.REWARD_MANAGER_FRAGMENT,
                        Bundle().apply {
                            // The task id is handed to the manager fragment under the "rewardId"
                            // key.
                            putString("rewardId", data.taskId)
                        })
                )
            }
        }
        //开始
        rewardTaskAdapter.startClickListener = object : OnRVItemClickListener<TaskX>() {
            override fun onItemClick(v: View, pos: Int, data: TaskX) {
                // The row is removed only in the success callback, using the position captured
                // when the button was clicked.
                rewardTaskViewModel.setMyRewardTaskStart(data.taskId) {
                    //success
                    rewardTaskAdapter.removeItem(pos)
                }
            }
        }
        //下架
        rewardTaskAdapter.offShopClickListener = object : OnRVItemClickListener<TaskX>() {
            override fun onItemClick(v: View, pos: Int, data: TaskX) {
                // Taking a task off the shelf is not done directly; it waits for the confirmation
                // dialog.
                showOffShopAlert(data, pos)
            }
        }
        //暂停
        rewardTaskAdapter.pauseClickListener = object : OnRVItemClickListener<TaskX>() {
            override fun onItemClick(v: View, pos: Int, data: TaskX) {
                rewardTaskViewModel.setMyRewardTaskPause(data.taskId) {
                    //success
                    rewardTaskAdapter.removeItem(pos)
                }
            }
        }
        //审核
        rewardTaskAdapter.reviewClickListener = object : OnRVItemClickListener<TaskX>() {
            override fun onItemClick(v: View, pos: Int, data: TaskX) {
                val intent = Intent(requireContext(), ReviewListActivity::class.java)
                intent.putExtra("taskId", data.taskId)
                startActivity(intent)
            }
        }
    }

    private fun showOffShopAlert(data: TaskX, pos: Int) {
        AlertDialog.Builder(requireContext())
            .setMessage("确定要取消发布任务 \"${data.title}\" 吗？(该操作不可撤销)")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定",
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    // Runs only after the positive button, and the row disappears only if the
                    // ViewModel reports success.
                    rewardTaskViewModel.setMyRewardTaskOffShop(data.taskId) {
                        //success
                        rewardTaskAdapter.removeItem(pos)
                    }
                })
            .create()
            .show()
    }

    private fun loadData() {
        // Without a state argument this requests state "0".
        rewardTaskViewModel.getMyRewardTasks(state ?: "0", requireContext())
    }

    private fun initObserve(root: View) {
        // Observed with viewLifecycleOwner, so a recreated view replaces the observers of the
        // old one.
        rewardTaskViewModel.myRewardTasks.observe(viewLifecycleOwner,
            Observer<List<TaskX>> { list ->
                rewardTaskAdapter.setData(list)
                // The empty group is shown for any empty list, whatever the tab.
                root.findViewById<Group>(R.id.group_fmrl_empty).visibility =
                    if (list.isEmpty()) View.VISIBLE else View.GONE
                // The post button appears only when the list is empty and this tab's state equals
                // STATE_PASSED, so the paused and off-shop tabs never show it.
                root.findViewById<MaterialButton>(R.id.btn_fmrl_post).visibility =
                    if (list.isEmpty() && state == TaskX.STATE_PASSED.toString()) View.VISIBLE else View.GONE
            })

        rewardTaskViewModel.toastMsg.observe(viewLifecycleOwner, Observer<String?> {
            // Null or empty messages are ignored, so clearing toastMsg shows no toast.
            if (!it.isNullOrEmpty()) {
                Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun initView(root: View) {
        rewardTaskAdapter = MyRewardAdapter(requireContext())
        root.findViewById<RecyclerView>(R.id.rv_fmrl_taskList).layoutManager =
            LinearLayoutManager(requireContext())
        root.findViewById<RecyclerView>(R.id.rv_fmrl_taskList).adapter = rewardTaskAdapter
    }

    override fun onResume() {
        super.onResume()
        // Reloading here refreshes the list on every resume, for example after returning from the
        // review or manager screens.
        loadData()
    }

    companion object {

        /**
         * Key shared by newInstance and onCreate for the state argument.
         */
        const val MY_REWARD_STATE = "myRewardState"

        @JvmStatic
        fun newInstance(state: String) =
            MyRewardListFragment().apply {
                arguments = Bundle().apply {
                    putString(MY_REWARD_STATE, state)
                }
            }
    }
}
