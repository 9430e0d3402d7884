/*
 * Drives the form for posting a browse-type task. It seeds PostTaskViewModel with the browse
 * task's base price and quota, feeds every price and quota edit back into that view model so it
 * can recompute the total reward, and submits all field values plus an optional picked image when
 * the post button is tapped. Results come back through LiveData observers: error text becomes a
 * toast, the total reward fills the prepaid field, a successful post finishes the host activity,
 * and a top-up request opens dialogs that pass the amount to PaymentViewModel. The image lives in
 * the bitmap field, which is read only at submit time.
 */
package com.teltevex.app.view.browse

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import com.google.android.material.button.MaterialButton
import com.teltevex.app.R
import com.teltevex.app.api.GlideApp
import com.teltevex.app.model.TaskType
import com.teltevex.app.ui.DialogFactory
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.view.comm.SimpleTextWatcher
import com.teltevex.app.view.posttask.RuleInfoActivity
import com.teltevex.app.viewmodels.payment.PaymentViewModel
import com.teltevex.app.viewmodels.task.PostTaskViewModel

class PostBrowseTaskFragment : BasicFragment(R.layout.fragment_post_browse_task) {
    companion object {
        fun newInstance(args: Bundle): PostBrowseTaskFragment {
            return PostBrowseTaskFragment()
        }
    }

    /**
     * Stays null until a photo is picked or setBitmap is called. In that case null is passed to
     * Utils.encodeBitmap on submit.
     */
    private var bitmap: Bitmap? = null

    /**
     * Both view models are bound to this fragment through viewModels and built by the
     * InjectorUtils factories.
     */
    private val postTaskViewModel: PostTaskViewModel by viewModels {
        InjectorUtils.providePostTaskViewModelFactory()
    }
    private val paymentViewModel: PaymentViewModel by viewModels { InjectorUtils.providePaymentViewModelFactory() }

    override fun initView() {
        super.initView()
        // Price and quota are stored first because the two hints below read them back from the
        // view model.
        postTaskViewModel.basicPrice = TaskType.getTaskBasicPrice(TaskType.TYPE_BROWSE)
        postTaskViewModel.basicQuota = TaskType.getTaskBasicQuota(TaskType.TYPE_BROWSE)
        root.findViewById<AppCompatEditText>(R.id.et_fpbt_taskPrice).hint =
            "最低${postTaskViewModel.basicPrice}元"
        root.findViewById<AppCompatEditText>(R.id.et_fpbt_taskQuota).hint =
            "最少${postTaskViewModel.basicQuota}单"

    }

    override fun initObserve() {
        super.initObserve()
        postTaskViewModel.errorText.observe(
            this,
            Observer {
                // Null or empty text is skipped, so resetting errorText never shows a blank toast.
                if (!it.isNullOrEmpty()) {
                    Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
                }
            })
        postTaskViewModel.totalReward.observe(
            this,
            Observer {
                if (!it.isNullOrEmpty())
                    root.findViewById<AppCompatEditText>(R.id.et_fpbt_taskPrepaid).setText("共计${it} 元")
            })
        // Only an explicit true closes the screen. False or null leave the form open.
        postTaskViewModel.isPostSuccess.observe(this, Observer {
            if (it == true)
                requireActivity().finish()
        })
        // Code 210 (balance too low) offers a top-up, as on the task posting form.
        postTaskViewModel.needTopup.observe(this, Observer {
            // Confirming the alert opens the top-up dialog, whose amount goes to topUpBalance with
            // the host activity. The alert is then dismissed after the second dialog is shown.
            if (it == true) DialogFactory.createAlertDialog(requireContext(), "您的余额不足，是否进行充值?") { dialog ->
                DialogFactory.createTopUpDialog(requireContext()) { amount, _ ->
                    paymentViewModel.topUpBalance(amount, requireActivity())
                }.show()
                dialog.dismiss()
            }.show()
        })
        paymentViewModel.payResult.observe(this, Observer {
            // Only the status string "9000" shows the success text. Any other status shows the
            // result's memo instead.
            Toast.makeText(requireContext(), if (it.resultStatus == "9000") "充值成功" else it.memo, Toast.LENGTH_SHORT).show()
        })
    }

    override fun initListener() {
        super.initListener()

        //提交数据
        root.findViewById<MaterialButton>(R.id.btn_fpbt_post).setOnClickListener {
            // Every field and the rule checkbox are read at click time, so all checks on the
            // values happen inside postBrowseTask.
            postTaskViewModel.postBrowseTask(
                root.findViewById<AppCompatEditText>(R.id.et_fpbt_taskTitle).editableText.toString(),
                root.findViewById<AppCompatEditText>(R.id.et_fpbt_taskDesc).editableText.toString(),
                root.findViewById<AppCompatEditText>(R.id.et_fpbt_taskLink).editableText.toString(),
                root.findViewById<AppCompatEditText>(R.id.et_fpbt_taskPrice).editableText.toString(),
                root.findViewById<AppCompatEditText>(R.id.et_fpbt_taskQuota).editableText.toString(),
                Utils.encodeBitmap(bitmap),
                root.findViewById<AppCompatCheckBox>(R.id.cb_fpbt_postRule).isChecked
            )
        }
        //选择图片
        root.findViewById<ImageView>(R.id.iv_fpbt_addPhoto).setOnClickListener {
            // The same request code is matched in onActivityResult to load the chosen picture.
            Utils.selectPhotoFromAlbum(this, Utils.REQUEST_POST_BROWSE_ALBUM)
        }

        //拦截任务价格输入框输入内容变化事件，刷新任务总奖励金额
        root.findViewById<AppCompatEditText>(R.id.et_fpbt_taskPrice)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // An emptied field is written as 0.0f so refreshTotalReward still gets a
                    // number. Typing "2.5" stores 2.5f.
                    if (s.isNullOrEmpty()) {
                        postTaskViewModel.price.value = 0.0f
                    } else {
                        postTaskViewModel.price.value = s.toString().toFloat()
                    }
                    postTaskViewModel.refreshTotalReward()
                }
            })

        //拦截任务配额输入框输入内容变化事件，刷新任务总奖励金额
        root.findViewById<AppCompatEditText>(R.id.et_fpbt_taskQuota)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Same handling as price: an empty quota becomes 0, and "10" becomes 10 before
                    // the reward is refreshed.
                    if (s.isNullOrEmpty()) {
                        postTaskViewModel.quota.value = 0
                    } else {
                        postTaskViewModel.quota.value = s.toString().toInt()
                    }
                    postTaskViewModel.refreshTotalReward()
                }
            })

        root.findViewById<TextView>(R.id.tv_fpbt_postRule).setOnClickListener {
            val intent = Intent(requireContext(), RuleInfoActivity::class.java)
            // RuleInfoActivity receives the raw resource id of the posting rules under the key
            // "ruleId".
            intent.putExtra("ruleId", R.raw.post_rule)
            startActivity(intent)
        }
    }

    fun getBitmap(): Bitmap? {
        return bitmap
    }

    /**
     * A bitmap set here is what the next submit encodes. A later album pick overwrites it.
     */
    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results for other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == Utils.REQUEST_POST_BROWSE_ALBUM) {
            val uri = data?.data!!
            // The decoded image replaces the stored bitmap and is also drawn into the add-photo
            // view through Glide.
            bitmap = Utils.getBitmapFromUri(requireContext(), uri)
            GlideApp.with(requireActivity())
                .load(bitmap)
                .into(root.findViewById<ImageView>(R.id.iv_fpbt_addPhoto))
        }
    }

}
