/*
 * Collects a new task posting in a form, hands what is typed to PostTaskViewModel, and reacts to
 * that view model's LiveData: it asks for a top-up, shows a toast or snackbar, fills in time
 * labels and the total hint, or closes the screen. onCreate must read the intent extras before
 * building the views, because the title and the price and quota hints use values set in
 * getIntentData. A single bottom PopupWindow and adapter serve both the commit-time and
 * review-time pickers, and its click listener is swapped before each showing. Results from the
 * gallery and from the card-info screen come back through onActivityResult. Preview copies the
 * form into the view model and the PreviewTask singleton, which onDestroy clears.
 */
package com.teltevex.app.view.posttask

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.observe
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.teltevex.app.R
import com.teltevex.app.model.InstructionsType
import com.teltevex.app.model.PreviewTask
import com.teltevex.app.model.TaskType
import com.teltevex.app.ui.DialogFactory
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.OnRVItemClickListener
import com.teltevex.app.view.comm.SimpleTextWatcher
import com.teltevex.app.view.task.TaskActivity
import com.teltevex.app.viewmodels.payment.PaymentViewModel
import com.teltevex.app.viewmodels.task.PostTaskViewModel

class PostTaskInfoActivity : AppCompatActivity() {

    /**
     * The request code is matched in onActivityResult. postCardInfo lives in the companion, so one
     * value is shared by every instance in the process and outlives any single activity.
     */
    companion object {
        const val REQUEST_ADD_POST_CARD_INFO = 1365
        var postCardInfo = ""
    }

    /**
     * Both view models are scoped to this activity through viewModels, so they survive
     * configuration changes, and their factories come from InjectorUtils; paymentViewModel is
     * internal, so code elsewhere in the module can reach it.
     */
    private val postTaskViewModel: PostTaskViewModel by viewModels { InjectorUtils.providePostTaskViewModelFactory() }
    internal val paymentViewModel: PaymentViewModel by viewModels { InjectorUtils.providePaymentViewModelFactory() }

    /**
     * Stays -1 when the intent has no "taskTypeId" extra; initView compares it against 8 and 12 to
     * show type-specific controls.
     */
    private var taskTypeId: Int = -1
    private lateinit var taskTypeLabel: String
    /**
     * These lateinit fields are assigned in initView and initTimePopupWindow, which must run
     * before initListener and onActivityResult touch them.
     */
    private lateinit var timePopupWindow: PopupWindow
    private lateinit var timeOptionAdapter: PopupOptionsAdapter
    private lateinit var instructionsStepAdapter: InstructionsStepAdapter
    /**
     * The order matters: getIntentData sets the label and the base price and quota, initView reads
     * them, initListener needs the adapters created by initView, and initObserver then binds the
     * LiveData to views that already exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_task_info)
        getIntentData()
        initView()
        initListener()
        initObserver()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("onActivityResult", "requestCode:$requestCode,resultCode:$resultCode")
        // Cancelled or failed results are ignored, so the form keeps its current state.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // picture picked from the gallery
                Utils.REQUEST_POST_TASK_GET_PHOTO -> {
                    // The step index is read from the adapter class's shared photoIndex field, so
                    // the step that opened the picker must have stored its position there first.
                    val index = InstructionsStepAdapter.photoIndex
                    Log.e("onActivityResult", "index=$index")
                    val uri = data?.data
                    val bitmap = Utils.getBitmapFromUri(this, uri!!)
                    instructionsStepAdapter.notifyBitmapChange(index, bitmap)
                }
                REQUEST_ADD_POST_CARD_INFO -> {
                    // Defaults to 0 when the extra is missing. Setting the quota text fires that
                    // field's TextWatcher, so quota and total reward recalculate even though the
                    // field is disabled for type 12.
                    val number = data?.getIntExtra("number", 0)
                    findViewById<AppCompatEditText>(R.id.et_apti_taskQuota).setTextColor(
                        Color.BLACK
                    )
                    findViewById<AppCompatEditText>(R.id.et_apti_taskQuota).setText(number.toString())
                }
            }
        }
    }

    private fun initObserver() {
        // Only a true value opens the prompt. Confirming it dismisses the prompt and opens the
        // top-up dialog, whose amount goes to paymentViewModel.topUpBalance; the dialog's second
        // callback argument is not used.
        postTaskViewModel.needTopup.observe(this) {
            if (it == true) {
                DialogFactory.createAlertDialog(this, "您的余额不足，是否进行充值?") { dialog ->
                    val topUpDialog = DialogFactory.createTopUpDialog(this) { amount, _ ->
                        paymentViewModel.topUpBalance(amount, this)
                    }
                    topUpDialog.show()


                    dialog.dismiss()
                }.show()
            }
        }
        // 9000 is Alipay's success status; any other pay result shows its memo.
        paymentViewModel.payResult.observe(this) {
            Toast.makeText(this, if (it.resultStatus == "9000") "充值成功" else it.memo, Toast.LENGTH_SHORT).show()
        }
        // A successful post closes the screen; false or null leaves it open.
        postTaskViewModel.isPostSuccess.observe(this) {
            if (it == true) finish()
        }
        // Null or empty text is skipped, so the view model can clear the message without a blank
        // toast appearing.
        postTaskViewModel.toastText.observe(this) { text ->
            if (!text.isNullOrEmpty()) {
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
            }
        }
        // Anchored to the action bar view, like the toast observer, and empty text shows nothing.
        postTaskViewModel.errorText.observe(this) { text ->
            if (!text.isNullOrEmpty()) {
                val snackBar =
                    Snackbar.make(findViewById(R.id.apti_actionBar), text, Snackbar.LENGTH_SHORT)
                snackBar.show()
            }
        }
        // The hour values are stored as strings by the option listeners below and dropped into the
        // label unchanged.
        postTaskViewModel.commitHourTime.observe(this) {
            val timeLimitText = findViewById<TextView>(R.id.tv_apti_taskCommitTime)
            timeLimitText.text = "限制 ${it}小时 内提交"
        }
        postTaskViewModel.reviewHourTime.observe(this) {
            val timeLimitText = findViewById<TextView>(R.id.tv_apti_taskReviewTime)
            timeLimitText.text = "限制 ${it}小时 内审核"
        }
        // The total is shown as the hint of the prepaid field, not its text, so it appears only
        // while that field is empty.
        postTaskViewModel.totalReward.observe(this) {
            if (!it.isNullOrEmpty()) {
                val prepaidEdit = findViewById<AppCompatEditText>(R.id.et_apti_taskPrepaid)
                prepaidEdit.hint = "共计 ${it}元"
            }
        }
    }

    /**
     * The base price and quota are looked up by type id and put into the view model here, before
     * initView builds hints from basicPrice and basicQuota.
     */
    private fun getIntentData() {
        taskTypeId = intent.getIntExtra("taskTypeId", -1)
        taskTypeLabel = intent.getStringExtra("taskTypeName")
        postTaskViewModel.basicPrice = TaskType.getTaskBasicPrice(taskTypeId)
        postTaskViewModel.basicQuota = TaskType.getTaskBasicQuota(taskTypeId)
    }

    private fun initView() {
        val actionBar = findViewById<View>(R.id.apti_actionBar)
        val titleText = actionBar.findViewById<TextView>(R.id.tv_pab_title)

        titleText.text = "发布任务($taskTypeLabel)"
        initTimePopupWindow()
        findViewById<RecyclerView>(R.id.rv_apti_taskInstructions).layoutManager =
            LinearLayoutManager(this)
        instructionsStepAdapter = InstructionsStepAdapter(this)
        findViewById<RecyclerView>(R.id.rv_apti_taskInstructions).adapter =
            instructionsStepAdapter

        findViewById<AppCompatEditText>(R.id.et_apti_taskPrice).hint =
            "最低 ${postTaskViewModel.basicPrice} 元"

        findViewById<AppCompatEditText>(R.id.et_apti_taskQuota).hint =
            "最少 ${postTaskViewModel.basicQuota} 个"
        // The guarantee group is shown only for type 8, yet the guarantee field text is still
        // passed with every post.
        if (taskTypeId == TaskType.TYPE_GUARANTEE) {
            findViewById<Group>(R.id.group_apti_guarantee).visibility = View.VISIBLE
        }
        // For type 12 the quota cannot be typed; it is filled from the number returned by the
        // card-info screen launched from tv_apti_addCardInfo.
        if (taskTypeId == TaskType.TYPE_POST_CARD) {
            findViewById<TextView>(R.id.tv_apti_addCardInfo).visibility = View.VISIBLE
            findViewById<AppCompatEditText>(R.id.et_apti_taskQuota).isEnabled = false
            findViewById<AppCompatEditText>(R.id.et_apti_taskQuota).hint = "根据卡密数量决定悬赏名额"

        }
    }

    private fun initListener() {

        // Launched for a result so onActivityResult can match REQUEST_ADD_POST_CARD_INFO and copy
        // the returned number into the quota field.
        findViewById<TextView>(R.id.tv_apti_addCardInfo).setOnClickListener {
            val intent = FragmentFactory.createBasicActivityIntent(
                this,
                FragmentFactory.ADD_CARD_INFO_FRAGMENT
            )
            startActivityForResult(intent, REQUEST_ADD_POST_CARD_INFO)
        }
        // The question icon and the rule text open the same rule page.
        findViewById<ImageView>(R.id.iv_apti_question).setOnClickListener {
            val intent = Intent(this, RuleInfoActivity::class.java)
            intent.putExtra("ruleId", R.string.rule_publisher)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.tv_apti_postRule).setOnClickListener {
            val intent = Intent(this, RuleInfoActivity::class.java)
            intent.putExtra("ruleId", R.string.rule_publisher)
            startActivity(intent)
        }

        val actionBar = findViewById<View>(R.id.apti_actionBar)
        actionBar.findViewById<ImageView>(R.id.iv_pab_back).setOnClickListener {
            onBackPressed()
        }



        // Dims the window to 0.4 alpha; the popup's dismiss listener puts it back to 1.
        // setData(17) loads this picker's options, and the listener is swapped because the adapter
        // is shared with the review-time picker; without the swap, a choice would land in
        // whichever field was picked last.
        findViewById<FrameLayout>(R.id.bg_apti_taskCommitTime).setOnClickListener {
            // 开启背景变暗效果
            val attributes = window.attributes
            attributes.alpha = 0.4f
            window.attributes = attributes
            timeOptionAdapter.setData(PopupOptionsAdapter.TYPE_COMMIT)
            setCommitOptionListener()
            timePopupWindow.showAtLocation(
                it,
                Gravity.BOTTOM,
                0,
                0
            )
        }
        // Same flow as the commit picker but with option set 18 and the review listener.
        findViewById<FrameLayout>(R.id.bg_apti_taskReviewTime).setOnClickListener {
            // 开启背景变暗效果
            val attributes = window.attributes
            attributes.alpha = 0.4f
            window.attributes = attributes
            timeOptionAdapter.setData(PopupOptionsAdapter.TYPE_REVIEW)
            setReviewOptionListener()
            timePopupWindow.showAtLocation(
                it,
                Gravity.BOTTOM,
                0,
                0
            )
        }

        // Runs on every edit: an empty field, or one that is no number yet such as ".", stores 0f,
        // otherwise the text is parsed as a float, then the total is recalculated. For example,
        // deleting all digits sets price to 0f before refreshTotalReward runs.
        findViewById<AppCompatEditText>(R.id.et_apti_taskPrice).addTextChangedListener(object :
            SimpleTextWatcher() {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
                if (s.isNullOrEmpty()) {
                    postTaskViewModel.price.value = 0f
                } else {
                    postTaskViewModel.price.value = s.toString().toFloatOrNull() ?: 0f
                }
                postTaskViewModel.refreshTotalReward()
            }

        })
        // Same as the price watcher but parses an Int (too many digits store 0); setText from
        // onActivityResult also lands here.
        findViewById<AppCompatEditText>(R.id.et_apti_taskQuota).addTextChangedListener(object :
            SimpleTextWatcher() {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
                if (s.isNullOrEmpty()) {
                    postTaskViewModel.quota.value = 0
                } else {
                    postTaskViewModel.quota.value = s.toString().toIntOrNull() ?: 0
                }
                postTaskViewModel.refreshTotalReward()
            }

        })

        // A tap on the backdrop hides the instruction-type menu, and the instructions area shows
        // it again.
        findViewById<FrameLayout>(R.id.bg_apti_fake).setOnClickListener {
            findViewById<Group>(R.id.group_apti_popup).visibility = View.GONE
        }

        findViewById<FrameLayout>(R.id.bg_apti_taskInstructions).setOnClickListener {
            findViewById<Group>(R.id.group_apti_popup).visibility = View.VISIBLE
        }

        // savePreviewTask must run first so PreviewTask holds the current form when TaskActivity
        // opens in preview mode (showType 17).
        findViewById<TextView>(R.id.tv_apti_previewBtn).setOnClickListener {
            savePreviewTask()

            val previewIntent = Intent(this, TaskActivity::class.java)
            previewIntent.putExtra("showType", TaskActivity.TYPE_POST_PREVIEW)
            startActivity(previewIntent)
        }

        // Passes the raw field text and the current steps straight from the views, not the price
        // and quota LiveData, along with whether the rule checkbox is ticked. The repeat flag is
        // true when rb_apti_repeatOnlyOne is checked.
        findViewById<TextView>(R.id.tv_apti_postBtn).setOnClickListener {
            postTaskViewModel.syncFormDataAndPostTask(
                this,
                taskTypeId,
                findViewById<AppCompatEditText>(R.id.et_apti_projectTitle).text.toString(),
                findViewById<AppCompatEditText>(R.id.et_apti_taskTitle).text.toString(),
                findViewById<AppCompatEditText>(R.id.et_apti_taskDesc).text.toString(),
                findViewById<RadioGroup>(R.id.rg_apti_realName).checkedRadioButtonId == R.id.rb_apti_realNameYes,
                findViewById<RadioGroup>(R.id.rg_apti_repeat).checkedRadioButtonId == R.id.rb_apti_repeatOnlyOne,
                findViewById<AppCompatEditText>(R.id.et_apti_taskTextValid).text.toString(),
                findViewById<AppCompatEditText>(R.id.et_apti_taskPrice).text.toString(),
                findViewById<AppCompatEditText>(R.id.et_apti_taskQuota).text.toString(),
                instructionsStepAdapter.instructions,
                findViewById<AppCompatCheckBox>(R.id.cb_apti_postRule).isChecked,
                findViewById<AppCompatEditText>(R.id.et_apti_taskGuarantee).text.toString()
            )

        }
        setAddInstructionStepListener()

    }

    /**
     * Each menu entry appends a step of one InstructionsType code to the adapter and then hides
     * the menu group.
     */
    private fun setAddInstructionStepListener() {
        findViewById<View>(R.id.instructionMenu).findViewById<TextView>(R.id.tv_pai_graphic)
            .setOnClickListener {
                instructionsStepAdapter.addStep(InstructionsType(InstructionsType.TYPE_GRAPHIC))
                findViewById<Group>(R.id.group_apti_popup).visibility = View.GONE
            }
        findViewById<View>(R.id.instructionMenu).findViewById<TextView>(R.id.tv_pai_qrCode)
            .setOnClickListener {
                instructionsStepAdapter.addStep(InstructionsType(InstructionsType.TYPE_QR_CODE))
                findViewById<Group>(R.id.group_apti_popup).visibility = View.GONE
            }
        findViewById<View>(R.id.instructionMenu).findViewById<TextView>(R.id.tv_pai_capture)
            .setOnClickListener {
                instructionsStepAdapter.addStep(InstructionsType(InstructionsType.TYPE_CAPTURE))
                findViewById<Group>(R.id.group_apti_popup).visibility = View.GONE
            }
        findViewById<View>(R.id.instructionMenu).findViewById<TextView>(R.id.tv_pai_addCardInfo)
            .setOnClickListener {
                instructionsStepAdapter.addStep(InstructionsType(InstructionsType.TYPE_CARD_INFO))
                findViewById<Group>(R.id.group_apti_popup).visibility = View.GONE
            }
        findViewById<View>(R.id.instructionMenu).findViewById<TextView>(R.id.tv_pai_link)
            .setOnClickListener {
                instructionsStepAdapter.addStep(InstructionsType(InstructionsType.TYPE_LINK))
                findViewById<Group>(R.id.group_apti_popup).visibility = View.GONE
            }

    }

    /**
     * Replaces the shared adapter's listener so a pick writes reviewHourTime as a string;
     * dismissing then triggers the alpha restore.
     */
    private fun setReviewOptionListener() {
        timeOptionAdapter.listener = (object : OnRVItemClickListener<PopupOptionsAdapter.TimeOption>() {
            override fun onItemClick(
                v: View,
                pos: Int,
                data: PopupOptionsAdapter.TimeOption,
            ) {
                postTaskViewModel.reviewHourTime.value = data.hourTime.toString()
                timePopupWindow.dismiss()
            }

        })
    }


    /**
     * Mirror of the review listener, writing commitHourTime instead.
     */
    private fun setCommitOptionListener() {
        timeOptionAdapter.listener = (object : OnRVItemClickListener<PopupOptionsAdapter.TimeOption>() {
            override fun onItemClick(
                v: View,
                pos: Int,
                data: PopupOptionsAdapter.TimeOption,
            ) {
                postTaskViewModel.commitHourTime.value = data.hourTime.toString()
                timePopupWindow.dismiss()
            }

        })
    }

    /**
     * The layout is inflated with no parent because the PopupWindow supplies the size: full width
     * and content height. The final true makes it focusable, so an outside tap or back press
     * dismisses it.
     */
    private fun initTimePopupWindow() {
        val view = LayoutInflater.from(this).inflate(R.layout.popup_selection_list, null, false)
        view.findViewById<RecyclerView>(R.id.rv_psl_options).layoutManager =
            LinearLayoutManager(this)
        timeOptionAdapter = PopupOptionsAdapter(this)
        view.findViewById<RecyclerView>(R.id.rv_psl_options).adapter = timeOptionAdapter

        timePopupWindow = PopupWindow(
            view,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            true
        )
        val popupView = timePopupWindow.contentView


        popupView.findViewById<TextView>(R.id.tv_psl_cancel).setOnClickListener {
            timePopupWindow.dismiss()
        }

        // Every way of closing (cancel button, option pick, outside tap) passes through here, so
        // the dim set on open is always undone.
        timePopupWindow.setOnDismissListener {
            val attributes = window.attributes
            attributes.alpha = 1f
            window.attributes = attributes
        }
    }

    /**
     * Copies the form into the view model's LiveData and instructions list for the preview screen
     * only; the post button passes its values separately.
     */
    private fun savePreviewTask() {
        postTaskViewModel.projectName.value =
            findViewById<AppCompatEditText>(R.id.et_apti_projectTitle).text.toString()
        postTaskViewModel.taskTitle.value =
            findViewById<AppCompatEditText>(R.id.et_apti_taskTitle).text.toString()
        postTaskViewModel.taskDescription.value =
            findViewById<AppCompatEditText>(R.id.et_apti_taskDesc).text.toString()
        postTaskViewModel.needRealName.value =
            findViewById<RadioGroup>(R.id.rg_apti_realName).checkedRadioButtonId == R.id.rb_apti_realNameYes
        postTaskViewModel.canRepeat.value =
            findViewById<RadioGroup>(R.id.rg_apti_repeat).checkedRadioButtonId == R.id.rb_apti_repeatOnlyOne
        // Cleared first so repeated previews don't pile up duplicate steps.
        postTaskViewModel.instructions.clear()
        postTaskViewModel.instructions.addAll(instructionsStepAdapter.instructions)
        val commitText = findViewById<AppCompatEditText>(R.id.et_apti_taskTextValid).text.toString()
        // A non-empty validation text is appended as an extra type-5 entry after the steps. For
        // example, two steps plus "abc" give three instructions.
        if (commitText.isNotEmpty()) {
            postTaskViewModel.instructions.add(
                InstructionsType(
                    InstructionsType.TYPE_VALID_TEXT,
                    commitText
                )
            )
        }
        // Hands the whole view model to the shared PreviewTask holder that the preview screen
        // reads.
        PreviewTask.get().set(postTaskViewModel)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared holder so preview data does not outlive this screen.
        PreviewTask.get().clear()
    }
}
