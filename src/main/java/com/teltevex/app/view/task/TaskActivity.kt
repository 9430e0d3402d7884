/*
 * Shows one task screen in one of three modes chosen by the launching intent: a local preview of a
 * task being posted, a live task detail, or a timed ad-browse task. For the live modes, loadData
 * asks TaskViewModel for the detail, and the taskDetail observer fills the views and then requests
 * comments and the user's own task state by the server's task id. LiveData observers set in
 * initObserver drive all later UI changes. Photo steps work in two halves: a row click stores the
 * row and process id in shared fields, and onActivityResult later uploads the chosen bitmap and
 * updates that stored row.
 */
package com.teltevex.app.view.task

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.api.GlideApp
import com.teltevex.app.data.TaskProcess
import com.teltevex.app.model.InstructionsType
import com.teltevex.app.model.PreviewTask
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.utilities.PermissionUtils
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.OnRVItemClickListener
import com.teltevex.app.view.posttask.RuleInfoActivity
import com.teltevex.app.viewmodels.task.TaskViewModel

class TaskActivity : AppCompatActivity() {

    /**
     * Starts as TYPE_TASK_DETAIL and is overwritten by initIntentData, which also falls back to
     * that value when the extra is absent; initView and the taskDetail observer branch on it.
     */
    private var type: Int = TYPE_TASK_DETAIL

    companion object {
        const val KEY_TYPE = "showType"
        const val KEY_TASK_ID = "taskId"


        const val TYPE_POST_PREVIEW = 17
        const val TYPE_TASK_DETAIL = 18
        const val TYPE_TASK_AD_BROWSE = 19
    }

    /**
     * Read once when the activity is built; only initPreview uses it, to fill the views from the
     * locally held draft instead of server data.
     */
    private val previewTask = PreviewTask.get()


    private lateinit var taskInstructionStepAdapter: TaskInstructionStepAdapter
    private lateinit var userCommentAdapter: TaskCommentAdapter

    /**
     * Id passed in the intent; used to load the detail and to report a finished ad browse.
     */
    private var taskId: String? = null
    /**
     * Id taken from the loaded detail, so it stays null until taskDetail first emits; joining,
     * comments and task state all use it.
     */
    private var realTaskId: String? = null
    private val taskViewModel: TaskViewModel by viewModels {
        InjectorUtils.provideTaskViewModelFactory()
    }

    /**
     * Order matters: initIntentData sets type before initView builds the adapters with it,
     * initListener needs the lateinit adapter created in initView, and observers must be attached
     * before loadData triggers any emission.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task)
        initIntentData()
        initView()
        initListener()
        initObserver()

        loadData()
    }

    /**
     * Set by a photo-row click and read in onActivityResult; only the most recently clicked row is
     * remembered, so a second click before a result replaces the first target.
     */
    private var curHolder: AppViewHolder? = null
    private var curTaskProcessId: String = ""
    private fun initListener() {
        findViewById<ImageView>(R.id.iv_at_question).setOnClickListener {
            startActivity(
                Intent(
                    this,
                    RuleInfoActivity::class.java
                ).apply {
                    putExtra(
                        "ruleId",
                        R.string.string_rule_normal_task
                    )
                })
        }

        findViewById<View>(R.id.at_actionBar).apply {
            findViewById<ImageView>(R.id.iv_pab_back).setOnClickListener {
                onBackPressed()
            }
        }

        // The same button either joins or submits, depending on whether the user's task state has
        // been loaded; before the detail arrives realTaskId is null and a join click does nothing.
        findViewById<TextView>(R.id.tv_at_btnJoin).setOnClickListener {
            if (taskViewModel.myTaskState.value != null) {//如果提交过任务 就提交当前编辑内容
                taskViewModel.submitTask(
                    taskInstructionStepAdapter.validTextProcessId,
                    taskInstructionStepAdapter.validText
                )
            } else {
                realTaskId?.let { realTaskId -> taskViewModel.joinTask(realTaskId) }
            }
        }

        // Request codes 308 and 309 passed here must match the branches in onActivityResult, which
        // is where the picked image comes back.
        taskInstructionStepAdapter.onPhotoUpload = (object :
            OnRVItemClickListener<TaskProcess>() {
            override fun onItemClick(holder: AppViewHolder, pos: Int, data: TaskProcess) {
                curTaskProcessId = data.taskProcessId
                curHolder = holder
                // 308: pick from album, 309: take a photo
                Utils.showAddPhotoWindow(
                    this@TaskActivity,
                    Utils.REQUEST_TASK_ALBUM,
                    Utils.REQUEST_TASK_CAMERA,
                    findViewById(
                        R.id.at_actionBar
                    )
                )
            }
        })

    }

    /**
     * Runs 11 s in 1 s ticks for the ad-browse mode and is started from the taskDetail observer,
     * so a second detail emission restarts it from the beginning, and again from onRestart.
     */
    private val countDownTimer = object : CountDownTimer(11000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, e.g. 9500 ms left shows "9S".
            var timeRemaining = (millisUntilFinished / 1000).toInt()
            findViewById<View>(R.id.at_actionBar).apply {
                findViewById<TextView>(R.id.tv_pab_extra).text = timeRemaining.toString() + "S"
            }
        }

        // The loading dialog is shown here, and dismissing it is left to whatever handles the
        // finish response.
        override fun onFinish() {
            browseFinished = true
            LoadingDialog.instance().show(this@TaskActivity)
            // Uses the intent's taskId, not realTaskId from the loaded detail.
            taskId?.let { taskViewModel.finishADTaskBrowse(it) }
        }
    }

    /** Set when the countdown has run out, so the browse is reported once. */
    private var browseFinished = false

    /**
     * Cancelling on stop means the ad counts only while it is shown; a browse not finished yet
     * starts its countdown again from the beginning when the screen comes back.
     */
    override fun onStop() {
        super.onStop()
        countDownTimer.cancel()
    }

    override fun onRestart() {
        super.onRestart()
        if (type == TYPE_TASK_AD_BROWSE && taskViewModel.taskDetail.value != null && !browseFinished) countDownTimer.start()
    }

    private fun initObserver() {
        taskViewModel.myTaskState.observe(this, Observer {
            if (it != null) {
                taskInstructionStepAdapter.taskState = it.state.toInt()
                // State arrives as a string and is compared with "4"; in that state the button is
                // made unclickable and relabelled.
                if (it.state == "4") {
                    findViewById<TextView>(R.id.tv_at_btnJoin).isClickable = false
                    findViewById<TextView>(R.id.tv_at_btnJoin).text = "审核中"
                }
            }
        })

        taskViewModel.btnActionText.observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_at_btnJoin).text = it
                // Clickability follows the text: any label other than the one set for state 4
                // makes the button clickable again.
                findViewById<TextView>(R.id.tv_at_btnJoin).isClickable = (it != "审核中")
            }
        })

        taskViewModel.taskComments.observe(this, Observer {
            userCommentAdapter.submitList(it)
        })

        taskViewModel.taskToastMsg.observe(this, Observer {
            if (!it.isNullOrEmpty())
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

        // Fires for every detail emission, including in preview mode if the intent carried a task
        // id.
        taskViewModel.taskDetail.observe(this, Observer { task ->
            if (type == TYPE_TASK_AD_BROWSE) {
                //开始悬赏浏览计时
                countDownTimer.start()
            }
            task.apply {
                realTaskId = task.task.taskId

                realTaskId?.let {
                    taskViewModel.getComments(it)
                    taskViewModel.getMyTaskStateFor(it)
                }


                this.task.apply {
                    findViewById<TextView>(R.id.tv_at_title).text = this.title
                    findViewById<TextView>(R.id.tv_at_award).text = "赏${this.price}元"
                    findViewById<TextView>(R.id.tv_at_commitTime).text =
                        "${this.submitTime}小时内提交"
                    findViewById<TextView>(R.id.tv_at_reviewTime).text =
                        "审核时长为${this.checkTime}小时"
                    // Falls back to the total count when no remaining count is given, then to 0;
                    // e.g. taskNum 50 and surplusNum 12 show 12 left and 38 earned; no taskNum shows
                    // 0 earned.
                    val surplus =
                        this.surplusNum ?: this.taskNum ?: 0

                    findViewById<TextView>(R.id.tv_at_quotaLeft).text = "剩余${surplus}次"
                    val earned = this.taskNum?.minus(surplus) ?: 0
                    findViewById<TextView>(R.id.tv_at_peopleAcc).text =
                        "${earned}人已赚"

                    findViewById<TextView>(R.id.tv_at_taskBrief).text =
                        this.content
                    // The link button stays at its layout visibility when there is no link; parse
                    // or launch failures, such as no app handling the URI, are caught and only
                    // logged.
                    if (!this.link.isNullOrEmpty()) {
                        findViewById<MaterialButton>(R.id.btn_at_openLink).visibility =
                            View.VISIBLE

                        findViewById<MaterialButton>(R.id.btn_at_openLink).setOnClickListener {
                            try {
                                val uri = Uri.parse(this.link)
                                val it = Intent(Intent.ACTION_VIEW, uri)
                                startActivity(it)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // The picture path is turned into a full URL by API.getPicUrl before Glide
                    // loads it.
                    if (!this.pic.isNullOrEmpty()) {
                        findViewById<ImageView>(R.id.iv_at_photo).visibility = View.VISIBLE
                        GlideApp.with(this@TaskActivity)
                            .load(API.getPicUrl(this.pic))
                            .into(findViewById(R.id.iv_at_photo))
                    }


                }

                // Gives the adapter the task's process list, which it uses alongside the
                // instruction data from taskInstructions.
                taskInstructionStepAdapter.setTaskProcess(taskProcessList)
            }
        })

        taskViewModel.taskInstructions.observe(this, Observer {
            // The cast requires the emitted list to actually be an ArrayList at runtime, or a
            // ClassCastException is thrown.
            taskInstructionStepAdapter.setData(it as ArrayList<InstructionsType>)
        })
    }

    /**
     * Does nothing when the intent had no task id, which leaves a preview showing only the draft
     * data.
     */
    private fun loadData() {
        taskId?.let { taskViewModel.getTaskDetail(it, this@TaskActivity) }
    }


    private fun initIntentData() {
        type = intent.getIntExtra(KEY_TYPE, TYPE_TASK_DETAIL)
        taskId = intent.getStringExtra(KEY_TASK_ID)
    }


    private fun initView() {

        findViewById<View>(R.id.at_actionBar).apply {
            findViewById<TextView>(R.id.tv_pab_title).text = "任务详情"
        }

        // The adapter is given the mode, so its rows can differ between preview, detail and
        // ad-browse.
        taskInstructionStepAdapter = TaskInstructionStepAdapter(this, type)
        findViewById<RecyclerView>(R.id.rv_at_instructionStep).apply {
            layoutManager = LinearLayoutManager(
                this@TaskActivity
            )
            adapter = taskInstructionStepAdapter
        }

        userCommentAdapter = TaskCommentAdapter(this)
        findViewById<RecyclerView>(R.id.rv_at_userComment).apply {
            layoutManager = LinearLayoutManager(this@TaskActivity)
            adapter = userCommentAdapter
        }

        // The detail mode needs no extra setup here; its views are filled later by the taskDetail
        // observer.
        when (type) {
            TYPE_POST_PREVIEW -> {
                initPreview()
            }

            TYPE_TASK_AD_BROWSE -> {
                initADTaskBrowse()
            }

        }
    }

    /**
     * Sets the starting label to "10S" to match the first value the countdown shows.
     */
    private fun initADTaskBrowse() {
        findViewById<View>(R.id.at_actionBar).apply {
            findViewById<TextView>(R.id.tv_pab_title).text = "悬赏浏览:"
        }

        findViewById<View>(R.id.at_actionBar).apply {
            findViewById<TextView>(R.id.tv_pab_extra).text = "10S"
        }

        findViewById<View>(R.id.at_actionBar).apply {
            findViewById<TextView>(R.id.tv_pab_extra).visibility = View.VISIBLE
        }
    }

    /**
     * Hides comments and the join/submit button, since a draft cannot be joined, and shows
     * placeholder titles and descriptions when the draft fields are empty.
     */
    private fun initPreview() {
        //hide comment
        findViewById<Group>(R.id.group_at_comment).visibility = View.GONE

        //HIDE BUTTON
        findViewById<TextView>(R.id.tv_at_btnJoin).visibility = View.GONE


        findViewById<TextView>(R.id.tv_at_title).apply {
            text = if (previewTask.taskTitle.isNotEmpty()) previewTask.taskTitle else
                "任务标题"
        }

        findViewById<TextView>(R.id.tv_at_commitTime).apply {
            text = "${previewTask.commitHourTime}小时内提交"
        }

        findViewById<TextView>(R.id.tv_at_reviewTime).apply {
            text = "审核时长为${previewTask.reviewHourTime}小时"
        }

        findViewById<TextView>(R.id.tv_at_award).apply {
            text = "赏${previewTask.price}元"
        }


        findViewById<TextView>(R.id.tv_at_taskBrief).apply {
            val desc = previewTask.taskDescription
            text = if (desc.isNotEmpty()) desc else "任务描述"
        }

        findViewById<TextView>(R.id.tv_at_quotaLeft).apply {
            text = "剩余${previewTask.quota}次"
        }

        // Fills the steps from the draft's instructions directly, without the taskInstructions
        // LiveData.
        taskInstructionStepAdapter.setData(previewTask.instructions)


    }


    /**
     * Only successful results are handled; cancelled picks leave the stored row unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            RESULT_OK -> {

                when (requestCode) {
                    Utils.REQUEST_TASK_ALBUM -> {
                        // An album result without an intent or URI throws instead of uploading.
                        data ?: throw NullPointerException()
                        val selectedImage = data.data ?: throw NullPointerException()

                        val bitmap = Utils.getBitmapFromUri(
                            this,
                            selectedImage
                        )

                        // The callback runs after the upload and swaps the stored row's add-photo
                        // button for a thumbnail of the same bitmap.
                        taskViewModel.submitPictureTaskProcess(curTaskProcessId, bitmap) {
                            curHolder?.itemView?.apply {
                                findViewById<LinearLayout>(R.id.btn_itcapture_addPhoto).visibility =
                                    View.GONE
                                findViewById<ImageView>(R.id.iv_itcapture_uploadPhoto).visibility =
                                    View.VISIBLE

                                GlideApp.with(this@TaskActivity)
                                    .load(bitmap)
                                    .into(findViewById(R.id.iv_itcapture_uploadPhoto))
                            }
                        }
                    }

                    Utils.REQUEST_TASK_CAMERA -> {
                        // The camera result is read from the intent's "data" extra, and the value,
                        // null or not, is passed straight to the upload.
                        val bitmap =
                            data?.getParcelableExtra<Bitmap>("data")
                        taskViewModel.submitPictureTaskProcess(curTaskProcessId, bitmap) {
                            curHolder?.itemView?.apply {
                                findViewById<LinearLayout>(R.id.btn_itcapture_addPhoto).visibility =
                                    View.GONE
                                findViewById<ImageView>(R.id.iv_itcapture_uploadPhoto).visibility =
                                    View.VISIBLE

                                GlideApp.with(this@TaskActivity)
                                    .load(bitmap)
                                    .into(findViewById(R.id.iv_itcapture_uploadPhoto))
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Forwards the grant result to PermissionUtils first, so whatever it tracks from the
        // request is updated before the framework's default handling.
        PermissionUtils.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


}
