/*
 * Shows the submissions still waiting for review on one task and opens a review screen for the one
 * tapped. onCreate reads the task id from the launching intent, builds the list and its adapter,
 * wires the back button and row clicks, then subscribes the adapter to the view model's
 * pendingReviewList. The fetch itself runs in onResume, so each return to this screen reloads the
 * list. The init order matters because the adapter is lateinit and is created only in initView.
 */
package com.teltevex.app.view.personal.reward.review

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltevex.app.R
import com.teltevex.app.data.MyTask
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.view.comm.OnRVItemClickListener
import com.teltevex.app.viewmodels.task.RewardTaskViewModel

class ReviewListActivity : AppCompatActivity() {
    private lateinit var reviewsAdapter: ReviewListAdapter
    private val rewardTaskViewModel: RewardTaskViewModel by viewModels {
        InjectorUtils.provideRewardTaskViewModelFactory()
    }

    /**
     * Set once from the intent and sent with every fetch of the pending list.
     */
    var taskId = ""

    companion object {
        const val KEY_TASK_ID = "taskId"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_list)
        getIntentData()
        // initView must run before initListener and initObserve, which both use reviewsAdapter.
        initView()
        initListener()
        initObserve()
    }

    private fun getIntentData() {
        // The launching intent must carry KEY_TASK_ID; without it this throws before any view is
        // set up.
        taskId = intent.getStringExtra(KEY_TASK_ID)!!
    }

    private fun initObserve() {
        // Bound to this activity's lifecycle; each emission replaces the adapter's whole list.
        rewardTaskViewModel.pendingReviewList.observe(this, Observer {
            reviewsAdapter.setData(it)
        })
    }

    private fun initListener() {
        findViewById<View>(R.id.arl_actionBar).findViewById<ImageView>(R.id.iv_pab_back).setOnClickListener {
            onBackPressed()
        }
        // The tapped row's myTaskId and taskId are passed to ReviewActivity under the keys
        // "myTaskId" and "taskId".
        reviewsAdapter.itemClick = object : OnRVItemClickListener<MyTask>() {
            override fun onItemClick(v: View, pos: Int, data: MyTask) {
                Intent(this@ReviewListActivity, ReviewActivity::class.java).apply {
                    putExtra("myTaskId", data.myTaskId)
                    putExtra("taskId", data.taskId)
                    startActivity(this)
                }
            }
        }
    }

    private fun initView() {
        findViewById<View>(R.id.arl_actionBar).findViewById<TextView>(R.id.tv_pab_title).text = "审核列表"
        reviewsAdapter = ReviewListAdapter(this)
        findViewById<RecyclerView>(R.id.rv_arl_reviewList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_arl_reviewList).adapter = reviewsAdapter
    }

    override fun onResume() {
        super.onResume()
        // Fetching here rather than in onCreate also refreshes the list after ReviewActivity
        // finishes.
        rewardTaskViewModel.getPendingReviewList(taskId, this)
    }
}
