/*
 * Shows the current user's tasks whose states match a string array passed in through the
 * arguments, and lets each row open the task detail, leave a comment, rejoin or report. onCreate
 * reads the states, and onCreateView then builds the list, wires the listeners and observes the
 * view model, in that order. Each onResume asks the view model to reload, and the list and
 * empty-state group update from its LiveData. Rating, rejoining and reporting go through the view
 * model or other screens; on success the row's views are edited in place.
 */
package com.teltevex.app.view.personal.task

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.teltevex.app.R
import com.teltevex.app.data.MyTask
import com.teltevex.app.ui.DialogFactory
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.view.MainActivity
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.OnRVItemClickListener
import com.teltevex.app.view.personal.report.ReportFragment
import com.teltevex.app.view.task.TaskActivity
import com.teltevex.app.viewmodels.task.TaskViewModel

/**
 * A simple [Fragment] subclass.
 * Use the [MyTaskListFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MyTaskListFragment : Fragment() {

    /**
     * Filter states read from the arguments in onCreate; it stays null if the key is absent, and
     * then onResume throws on the non-null assertion.
     */
    private var state: Array<String>? = null

    /**
     * Scoped to this fragment instance, so each pager page holds its own task list and toast
     * LiveData.
     */
    private val taskViewModel: TaskViewModel by viewModels {
        InjectorUtils.provideTaskViewModelFactory()
    }

    /**
     * Assigned in initView; initListener writes its listeners, so it must run after initView or
     * the lateinit access throws.
     */
    private lateinit var myTaskAdapter: MyTaskAdapter



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            state = it.getStringArray(MY_TASK_STATES)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root =  inflater.inflate(R.layout.fragment_my_task_list, container, false)
        // initView creates the adapter that initListener and initObserve then use, so this order
        // cannot be swapped.
        initView(root)
        initListener(root)
        initObserve(root)
        return root
    }

    private fun initListener(root: View) {
        val btnGo = root.findViewById<MaterialButton>(R.id.btn_fmtl_go)
        // Opens MainActivity with tabIndex 1 so the user can go and pick up a task.
        btnGo.setOnClickListener {
            val intent = Intent(requireContext(),MainActivity::class.java)
            intent.putExtra("tabIndex",1)
            startActivity(intent)
        }

        myTaskAdapter.itemClickListener = object :OnRVItemClickListener<MyTask>(){
            override fun onItemClick(v: View, pos: Int, data: MyTask) {
                Log.e("itemclick","item")
                // Opens TaskActivity in detail mode for this row's taskId.
                val intent = Intent(requireContext(),TaskActivity::class.java)
                intent.putExtra("showType",TaskActivity.TYPE_TASK_DETAIL)
                intent.putExtra("taskId",data.taskId)
                startActivity(intent)
            }

        }

        myTaskAdapter.commentClickListener = object : OnRVItemClickListener<MyTask>(){
            override fun onItemClick(holder: AppViewHolder, pos: Int, data: MyTask) {
                // The dialog hands back the rating and text; the rating is sent as a string
                // together with the row's taskId.
                DialogFactory.createCommentDialog(requireContext()){ rating, comment ->

                    taskViewModel.addComment(rating.toString(),comment,data.taskId){

                        // Edits the bound holder's views directly instead of the adapter data, so
                        // a rebind or the next reload on resume restores whatever the server
                        // returns. A holder rebound to another row meanwhile is left alone.
                        if (holder.adapterPosition != pos) return@addComment
                        val btn = holder.itemView.findViewById<TextView>(R.id.tv_imt_btnAction1)
                        btn.visibility = View.GONE
                        val status = holder.itemView.findViewById<TextView>(R.id.tv_imt_status)
                        status.visibility = View.VISIBLE
                        status.text="已评价"
                    }
                }.show()
            }
        }

        myTaskAdapter.reJoinClickListener = object : OnRVItemClickListener<MyTask>(){
            override fun onItemClick(holder: AppViewHolder, pos: Int, data: MyTask) {

                // Rejoins by myTaskId, not taskId. On success the status shows the row's
                // submitTime as the hour limit and the action button is hidden.
                taskViewModel.joinTask(data.myTaskId){
                    // Same guard as the comment callback: skips the edit if the holder now shows
                    // another row.
                    if (holder.adapterPosition != pos) return@joinTask
                    val status = holder.itemView.findViewById<TextView>(R.id.tv_imt_status)
                    status.text = "请在${data.submitTime}小时内提交"

                    val btn = holder.itemView.findViewById<TextView>(R.id.tv_imt_btnAction1);
                    btn.visibility = View.GONE
                }
            }
        }

        myTaskAdapter.reportClickListener = object : OnRVItemClickListener<MyTask>(){
            override fun onItemClick(holder: AppViewHolder, pos: Int, data: MyTask) {
                // Opens the report screen in report mode, naming the task and the row's userId as
                // the reported user.
                startActivity(
                    FragmentFactory.createBasicActivityIntent(requireContext(), FragmentFactory.REPORT_FRAGMENT,
                        Bundle().apply {
                            putInt("type", ReportFragment.TYPE_REPORT)
                            putString("taskId", data.taskId)
                            putString("reportUserId", data.userId)
                        }))
            }
        }
    }

    private fun initObserve(root: View) {

        // Observed with viewLifecycleOwner, so the observers go with the view they were
        // registered with.
        taskViewModel.myTaskList.observe(viewLifecycleOwner){
            // Replaces the adapter's whole data set with each emitted list.
            myTaskAdapter.setData(it)
            val layoutEmpty = root.findViewById<Group>(R.id.group_fmtl_empty)

            // Shows the empty-state group only for an empty list, for example after a reload that
            // finds no tasks in these states.
            layoutEmpty.visibility = if(it.isEmpty()) View.VISIBLE else View.GONE

        }

        taskViewModel.taskToastMsg.observe(viewLifecycleOwner){

            // Null or empty messages are ignored, so clearing the message shows no toast.
            if(it != null && it.isNotEmpty())
                Toast.makeText(requireContext(),it,Toast.LENGTH_SHORT).show()
        }
    }

    private fun initView(root:View){

        // Each call finds the same RecyclerView; the layout manager is set before the adapter is
        // attached.
        root.findViewById<RecyclerView>(R.id.rv_fmtl_taskList).layoutManager = LinearLayoutManager(requireActivity())
        myTaskAdapter = MyTaskAdapter(requireActivity())

        root.findViewById<RecyclerView>(R.id.rv_fmtl_taskList).adapter = myTaskAdapter
    }

    override fun onResume() {
        super.onResume()
        Log.e("resume","resume")
        // Reloads on every resume, so changes made in TaskActivity or the report screen show up on
        // return. In the pager, only the visible page is resumed, so a page loads when it is
        // selected.
        taskViewModel.getMyTasks(state!!,requireContext())
    }

    companion object {

        /**
         * state: 状态
         */
        const val MY_TASK_STATES = "myTaskStates"

        /**
         * Wraps the states in the arguments Bundle so they are still there when the fragment is
         * recreated.
         */
        @JvmStatic
        fun newInstance(state: Array<String>) =
            MyTaskListFragment().apply {
                arguments = Bundle().apply {
                    putStringArray(MY_TASK_STATES,state)
                }
            }
    }
}
