/*
 * Lets a reviewer pass or fail another user's reward-task submission. The two task ids come from
 * the launching intent, and myTaskId is used to fetch the pending submission. That data fills the
 * header views and the process list. Passing sends status "1". Failing opens a dialog whose
 * callback sends status "2" with a reason and bitmapStr, the encoded picture that onActivityResult
 * stores. The activity closes once the view model's reviewDone emits true.
 */
package com.teltevex.app.view.personal.reward.review

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.api.GlideApp
import com.teltevex.app.data.MyTask
import com.teltevex.app.ui.AppDialog
import com.teltevex.app.ui.DialogFactory
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.ui.GlideCircleImageTarget
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.personal.report.ReportFragment
import com.teltevex.app.viewmodels.task.RewardTaskViewModel

import kotlinx.android.synthetic.main.activity_review.*

class ReviewActivity:AppCompatActivity() {
    // Built lazily by the factory on first access, which happens in initObserver and loadData
    // after the layout is set.
    private val rewardTaskViewModel by viewModels<RewardTaskViewModel> {
        InjectorUtils.provideRewardTaskViewModelFactory()
    }

    companion object {
        /**
         * Extra keys a caller must put in the launching intent; getIntentData reads both.
         */
        const val KEY_MY_TASK_ID = "myTaskId"
        const val KEY_TASK_ID = "taskId"
    }

    private lateinit var processAdapter: ReviewTaskProcessAdapter

    private var myTaskId: String = ""

    private var taskId = ""

    // Taken from the first pending task's userId. It stays empty if the complaint screen is opened
    // before that data arrives.
    private var reviewUserId = ""

    // 用于审核任务时向服务器发送不通过原因的图片
    private var bitmapStr : String = ""

    // Kept so onActivityResult can show the chosen picture inside the dialog and reviewDone can
    // dismiss it.
    private var failDialog:AppDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review)

        // initView must run before initObserver, because the pendingReviewTask observer uses the
        // lateinit processAdapter. The ids must also be read before loadData uses myTaskId.
        getIntentData()
        initView()
        initListener()
        initObserver()
        loadData()
    }

    private fun loadData() {
        rewardTaskViewModel.getPendingReviewRewardTask(myTaskId,this)
    }

    private fun getIntentData() {
        myTaskId = intent.getStringExtra(KEY_MY_TASK_ID)!!
        taskId = intent.getStringExtra(KEY_TASK_ID)!!
    }

    private fun initView() {
        // activity action bar 通用设置
        val actionBar = findViewById<View>(R.id.review_actionBar)
        actionBar.findViewById<TextView>(R.id.tv_pab_title).text = "任务审核"

        processAdapter = ReviewTaskProcessAdapter(this)
        rv_review_processes.layoutManager = LinearLayoutManager(this)
        rv_review_processes.adapter = processAdapter
    }

    private fun initListener() {
        review_actionBar.findViewById<ImageView>(R.id.iv_pab_back).setOnClickListener {
            onBackPressed()
        }
        // 审核通过
        btn_review_pass.setOnClickListener {
            // Status "1" with an empty picture string.
            rewardTaskViewModel.reviewTask(myTaskId,MyTask.STATE_PASSED.toString(),"审核通过","",this)
        }
        // 审核不通过
        btn_review_failure.setOnClickListener {
            // 创建并弹出dialog; a picture picked for an earlier dialog is not sent with this one
            bitmapStr = ""
            val dialog = DialogFactory.createReviewFailDialog(this,{reason->
                // 发送审核未通过给服务器
                rewardTaskViewModel.reviewTask(myTaskId,MyTask.STATE_NO_PASS.toString(),reason,bitmapStr,this)
            },{
                // 跳转投诉
                val intent = FragmentFactory.createBasicActivityIntent(this, FragmentFactory.REPORT_FRAGMENT, bundleOf(
                    "type" to ReportFragment.TYPE_REPORT,
                    "taskId" to taskId,
                    "reportUserId" to reviewUserId
                ))
                // Opens the complaint screen with type 1, the task id and the reviewed user's id.
                startActivity(intent)
            })
            dialog.show()
            // Each click builds a new dialog and replaces the stored reference.
            failDialog = dialog
        }
    }

    private fun initObserver() {
        // 处理结果
        rewardTaskViewModel.reviewDone.observe(this) {
            if (it) {
                failDialog?.dismiss()
                finish()
            }
        }

        // 待审核任务拉取
        rewardTaskViewModel.pendingReviewTask.observe(this){
            // 审核任务数据
            if (it.isNotEmpty()) {
                // Only the first element fills the header, while the whole list goes to the
                // adapter.
                it?.get(0)?.let { myTask ->
                    reviewUserId = myTask.userId
                    tv_review_joinTime.text = "报名时间：${Utils.formatTime(myTask.myTaskCreateTime)}"
                    tv_review_taskTitle.text = myTask.taskTitle
                    tv_review_phone.text = Utils.getHidePhoneStr(myTask.userPhone?:"")
                    // 头像处理
                    val headPicUrl = API.getPicUrl(myTask.userHeadPic)
                    // Loaded as a bitmap so GlideCircleImageTarget can draw it into the avatar
                    // view.
                    GlideApp.with(this).asBitmap()
                        .load(headPicUrl)
                        .into(GlideCircleImageTarget(this, iv_review_avatar))
                }

                // 对审核的内容刷新
                processAdapter.setData(it)
            }
        }
        rewardTaskViewModel.reviewToast.observe(this) {
            it?.let {
                if (it.isNotEmpty()) Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results with request code 312 are handled.
        if (resultCode == Activity.RESULT_OK && requestCode == Utils.REQUEST_REVIEW_ALBUM) {
            val uri = data?.data!!
            val bitmap = Utils.getBitmapFromUri(this, uri)
            //有图片的情况
            bitmapStr = bitmap?.let { btm ->
                GlideApp.with(this).load(btm)
                    .into(failDialog?.findViewById<ImageView>(R.id.iv_drf_addPic)!!)
                Utils.encodeBitmap(btm)?:""
            } ?: ""
        }
    }

}
