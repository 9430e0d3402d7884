/*
 * Builds the app's dialogs: each method inflates an AppDialog layout or assembles an AlertDialog,
 * wires listeners on its views, and returns it unshown, so the caller must call show(). Per-dialog
 * state such as the chosen grade or payment method lives in local variables captured by the
 * listener closures, so each returned dialog keeps its own copy. Input is checked inside the
 * submit listeners. A failed check shows a toast and leaves the dialog open; a passed check hands
 * trimmed text to the caller's callback and then dismisses. Views are found with nullable
 * findViewById calls, so a layout without a given id silently skips that wiring.
 */
package com.teltevex.app.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.provider.Settings
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView

import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.teltevex.app.R
import com.teltevex.app.utilities.Utils

import timber.log.Timber

/**
 * Holds no fields, so every call builds a new, independent dialog with fresh captured state.
 */
object DialogFactory {

    /**
     * 评论弹出框
     */
    fun createCommentDialog(context: Context, onSubmit: (Int, String) -> Unit): AppDialog {
        // The grade is picked by touch, not click. ACTION_DOWN stores index 0, 1 or 2 for the
        // good, neutral and bad icons, and submit turns it into a score of 4 minus the index,
        // giving 4, 3 and 2.
        return AppDialog(context, R.layout.dialog_comment).apply {
            // Grey tint applied to all three grade icons before the touched one is highlighted.
            val colorNone = ColorStateList.valueOf(Color.parseColor("#dadada"))
            val colorNeutral = Color.parseColor("#9b9b9b")
            val colorGood = Color.parseColor("#212121")
            // -1 means no grade chosen yet. It is shared by the three touch listeners, which write
            // it, and the submit listener, which reads it.
            var checkedIndex = -1
            //关闭
            findViewById<ImageView>(R.id.iv_dc_cancel)?.setOnClickListener {
                dismiss()
            }
            //好评
            findViewById<ImageView>(R.id.iv_dc_good)?.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Only the down event sets the index. Later events of the same gesture
                        // leave it unchanged but still run the tint code below.
                        checkedIndex = 0
                    }
                }
                // Runs for every touch event this listener receives, not only when the finger
                // lifts.
                v.performClick()

                // The order matters: all icons are reset to grey first, then only the touched view
                // gets the highlight tint, so exactly one icon stands out.
                if (v is AppCompatImageView) {
                    findViewById<ImageView>(R.id.iv_dc_good)?.imageTintList =
                        colorNone
                    findViewById<ImageView>(R.id.iv_dc_neutral)?.imageTintList =
                        colorNone
                    findViewById<ImageView>(R.id.iv_dc_bad)?.imageTintList = colorNone

                    findViewById<TextView>(R.id.tv_dc_btnComment)?.setTextColor(colorNeutral)
                    v.imageTintList = ColorStateList.valueOf(colorGood)
                    findViewById<TextView>(R.id.tv_dc_btnComment)?.setTextColor(colorGood)
                    Timber.v("good commend selected:true")
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs after this listener.
                return@setOnTouchListener false
            }
            //中评
            findViewById<ImageView>(R.id.iv_dc_neutral)?.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        checkedIndex = 1
                    }
                }
                v.performClick()

                if (v is AppCompatImageView) {
                    findViewById<ImageView>(R.id.iv_dc_good)?.imageTintList =
                        colorNone
                    findViewById<ImageView>(R.id.iv_dc_neutral)?.imageTintList =
                        colorNone
                    findViewById<ImageView>(R.id.iv_dc_bad)?.imageTintList = colorNone

                    findViewById<TextView>(R.id.tv_dc_btnComment)?.setTextColor(colorGood)
                    v.imageTintList = ColorStateList.valueOf(colorNeutral)
                    findViewById<TextView>(R.id.tv_dc_btnComment)?.setTextColor(colorNeutral)
                    Timber.v("neutral commend selected:true")
                }
                return@setOnTouchListener false
            }
            //差评
            findViewById<ImageView>(R.id.iv_dc_bad)?.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        checkedIndex = 2
                    }
                }
                v.performClick()

                if (v is AppCompatImageView) {
                    findViewById<ImageView>(R.id.iv_dc_good)?.imageTintList =
                        colorNone
                    findViewById<ImageView>(R.id.iv_dc_neutral)?.imageTintList =
                        colorNone
                    findViewById<ImageView>(R.id.iv_dc_bad)?.imageTintList = colorNone

                    findViewById<TextView>(R.id.tv_dc_btnComment)?.setTextColor(colorGood)
                    v.imageTintList = ColorStateList.valueOf(colorNeutral)
                    findViewById<TextView>(R.id.tv_dc_btnComment)?.setTextColor(colorNeutral)
                    Timber.v("bad commend selected:true")
                }
                return@setOnTouchListener false
            }

            //提交评论
            findViewById<TextView>(R.id.tv_dc_btnComment)?.setOnClickListener {
                //判空
                if (checkedIndex == -1) {
                    // The dialog stays open so the user can still pick a grade.
                    ToastUtils.showShort("请选择评论等级")
                    return@setOnClickListener
                }

                // The text is trimmed before measuring, so leading and trailing spaces do not
                // count toward the length limits below.
                val commenting =
                    findViewById<TextInputEditText>(R.id.et_dc_content)?.text.toString().trim()

                //长度限制
                if (commenting.isEmpty() || commenting.length <= 10 || commenting.length > 100) {
                    // Accepted trimmed lengths are 11 to 100 inclusive. For example, 10 characters
                    // are rejected and 100 are accepted.
                    ToastUtils.showShort("评论内容请控制在10-100个字符之间")
                    return@setOnClickListener
                }

                // Runs only after the length check passes. Emoji input shows a toast and keeps the
                // dialog open with its text.
                if (CommonUtils.containsEmoji(commenting)) {
                    ToastUtils.showShort("不支持输入Emoji表情符号")
                } else {
                    Timber.d("commenting > $commenting grade: ${4 - checkedIndex}")
                    // For example, the neutral icon stored index 1, so the callback receives 4 - 1
                    // = 3. The dialog closes only after the callback returns.
                    onSubmit(4 - checkedIndex, commenting) //调出接收回调
                    dismiss()
                }
            }
        }
    }

    /**
     * 网络异常弹出框
     */
    fun createNetworkErrorDialog(context: Context): AppDialog {
        // Back and outside taps are both disabled, and the only button opens settings without
        // dismissing, so the caller must close this dialog itself.
        return AppDialog(context, R.layout.dialog_network_error).apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)

            findViewById<MaterialButton>(R.id.btn_dne_network)?.setOnClickListener {
                // Opens the system wireless settings. FLAG_ACTIVITY_NEW_TASK is needed whenever
                // the context is not an Activity, and CLEAR_TASK makes the settings screen start
                // in a fresh task.
                Intent(Settings.ACTION_WIRELESS_SETTINGS).run {
                    addCategory(Intent.CATEGORY_DEFAULT)
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(this)
                }
            }
        }
    }

    /**
     * 分享文章弹出框
     */
    @SuppressLint("SetTextI18n")
    fun createShareArticleDialog(context: Context, article: String): AppDialog {
        // Shows the article text and offers one button that both copies it and opens the system
        // share sheet.
        return AppDialog(context, R.layout.dialog_share_article).apply {

            findViewById<ImageView>(R.id.iv_dsa_cancel)?.setOnClickListener {
                dismiss()
            }

            // The field is only prefilled. Copy and share use the article parameter, so edits made
            // in the field are not sent.
            findViewById<AppCompatEditText>(R.id.et_dsa_content)?.setText(article)

            findViewById<MaterialButton>(R.id.btn_dsa_copy)?.setOnClickListener {
                // copyText reports success as a boolean. Only on true does the share chooser open;
                // on false a toast is shown and nothing is shared.
                if (SystemUtils.copyText(context, article)) {
                    ToastUtils.showShort("已复制发送至剪贴板")
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, article)
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    // Wrapping the send intent in createChooser makes the system show its app
                    // picker each time, titled from a string resource.
                    context.startActivity(
                        Intent.createChooser(
                            sendIntent,
                            context.getString(R.string.label_share_graph)
                        )
                    )
                } else {
                    ToastUtils.showShort("该机型过于古老,无法调用剪贴板接口")
                }
            }
        }
    }

    /**
     * 反馈复核不通过
     */
    @SuppressLint("SetTextI18n")
    fun createReviewFailDialog(
        context: Context,
        onSubmit: (String) -> Unit, //反馈回调
        onReport: () -> Unit
    ): AppDialog {
        // Collects feedback text, either typed or filled from one of four preset chips, and passes
        // it to onSubmit. A separate report link goes through the email helper.
        return AppDialog(context, R.layout.dialog_review_failure).apply {

            findViewById<ImageView>(R.id.iv_drf_cancel)?.setOnClickListener {
                dismiss()
            }

            findViewById<TextView>(R.id.tv_drf_report)?.setOnClickListener {
                // onSubmit is passed on to the email helper, and onReport runs right after that
                // call returns. This path does not dismiss the dialog.
                SystemUtils.onSendClickEmail(context, "活小兔反馈", "输入：OKR目标/执行习惯/其他\r\n内容：(请输入遇到的问题)", onSubmit)
                onReport()
            }

            findViewById<Chip>(R.id.drf_chip1)?.setOnClickListener {
                // Each chip replaces the whole field text with its preset string instead of
                // appending, so the most recently tapped chip wins.
                findViewById<TextInputEditText>(R.id.et_drf_result)?.setText(this.context.getString(R.string.dialog_review_config_chip1))
            }

            findViewById<Chip>(R.id.drf_chip2)?.setOnClickListener {
                findViewById<TextInputEditText>(R.id.et_drf_result)?.setText(this.context.getString(R.string.dialog_review_config_chip2))
            }

            findViewById<Chip>(R.id.drf_chip3)?.setOnClickListener {
                findViewById<TextInputEditText>(R.id.et_drf_result)?.setText(this.context.getString(R.string.dialog_review_config_chip3))
            }

            findViewById<Chip>(R.id.drf_chip4)?.setOnClickListener {
                findViewById<TextInputEditText>(R.id.et_drf_result)?.setText(this.context.getString(R.string.dialog_review_config_chip4))
            }

            // context must be an AppCompatActivity, otherwise the cast throws ClassCastException
            // when the icon is tapped.
            findViewById<ImageView>(R.id.iv_drf_addPic)?.setOnClickListener {
                // ReviewActivity takes the picked picture in onActivityResult
                Utils.selectPhotoFromAlbum(context as AppCompatActivity, Utils.REQUEST_REVIEW_ALBUM)
            }

            findViewById<MaterialButton>(R.id.btn_drf_submit)?.setOnClickListener {
                // 反馈文字
                val content = findViewById<TextInputEditText>(R.id.et_drf_result)?.text.toString().trim()
                // Accepted trimmed lengths are 11 to 150 inclusive. For example, exactly 10
                // characters shows the toast.
                if (content.isBlank() || content.length <= 10 || content.length > 150) {
                    ToastUtils.showShort("反馈内容请控制在10-150个字符之间")
                    return@setOnClickListener
                }

                if (CommonUtils.containsEmoji(content)) {
                    ToastUtils.showShort("不支持输入Emoji表情符号")
                } else {
                    // The callback receives the trimmed text, and the dialog closes only after it
                    // returns.
                    onSubmit(content)
                    dismiss()
                }
            }
        }
    }

    /**
     * 重启权限弹出框
     */
    fun createPermissionDialog(context: Context, tip: String): AlertDialog {
        // The caller's tip is placed before a fixed instruction in the message. The positive
        // button opens the app's detail settings page; the negative button has no listener and
        // only closes the dialog.
        return AlertDialog.Builder(context)
            .setMessage("$tip，请到\"应用信息\"->\"权限\"中进行授权！")
            .setPositiveButton("去授权", DialogInterface.OnClickListener { _, _ ->
                val intent = SystemUtils.getAppDetailSettingIntent()
                context.startActivity(intent)
            })
            .setNegativeButton("取消", null)
            .create()
    }

    /**
     * 确保弹出框
     */
    fun createAlertDialog(
        context: Context,
        tip: String,
        onOK: (dialogInterface: DialogInterface) -> Unit
    ): AlertDialog {
        // onOK receives the dialog interface so the caller can act on it. AlertDialog closes
        // itself after either button, so onOK does not need to dismiss it.
        return AlertDialog.Builder(context)
            .setMessage(tip)
            .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, _ -> onOK(dialog) })
            .setNegativeButton("取消", null)
            .create()
    }

    /**
     * 充值会员弹出框
     */
    @SuppressLint("SetTextI18n")
    fun createTopUpDialog(
        context: Context,
        onTopup: (amount: String, userId: String) -> Unit
    ): AppDialog {
        // Holds the payment choice in a captured variable. The two icons' selected flags are kept
        // mutually exclusive by their click listeners.
        return AppDialog(context, R.layout.dialog_topup).apply {
            // 2 is WeChat and 1 is Alipay. The Alipay icon's selected state is not set at start,
            // only this variable.
            var selection = 1 // 默认选择支付宝

            // Tapping one icon selects it and clears the other, so at most one icon shows as
            // selected after any tap.
            findViewById<ImageView>(R.id.iv_dt_wepay)?.setOnClickListener {
                val paymentWay = it as ImageView
                paymentWay.isSelected = true
                findViewById<ImageView>(R.id.iv_dt_alipay)?.isSelected = false
                selection = 2
            }

            findViewById<ImageView>(R.id.iv_dt_alipay)?.setOnClickListener {
                val paymentWay = it as ImageView
                paymentWay.isSelected = true
                findViewById<ImageView>(R.id.iv_dt_wepay)?.isSelected = false
                selection = 1
            }

            // Reads the payment choice only at submit time, so the last icon tapped before
            // pressing the button decides the branch.
            findViewById<MaterialButton>(R.id.btn_dt_topup)?.setOnClickListener {
                when (selection) {
                    // WeChat is still selectable, but it only shows a toast, so onTopup is reached
                    // only with selection 1 (the payment goes through Alipay).
                    2 -> ToastUtils.showShort("暂不支持微信支付方式")
                    1 -> {
                        // The user id is read from a text view this method never sets, so it
                        // carries whatever text the layout or caller placed there.
                        val userIdStr =
                            findViewById<MaterialTextView>(R.id.tv_dt_userId)?.text.toString()
                        // Either 10 or 20 is sent as the amount. With no radio button
                        // checked, the id is -1 and falls to the else branch.
                        val type = findViewById<RadioGroup>(R.id.rg_dt_nav)?.checkedRadioButtonId

                        when (type) {
                            R.id.rb_dt_these10 -> {
                                Timber.d("选择充值十个会员月: $type")
                                // The amount is sent as a string, and the dialog closes only after
                                // the callback returns.
                                onTopup("10", userIdStr)
                                dismiss()
                            }
                            R.id.rb_dt_these20 -> {
                                Timber.d("选择充值二十个会员月: $type")
                                onTopup("20", userIdStr)
                                dismiss()
                            }
                            else -> {
                                ToastUtils.showShort("无效的会员充值单位")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 签到打卡弹出框
     */
    fun createCheckInPayDialog(
        context: Context,
        onPay: (qrCodeUrl: String) -> Unit
    ): AppDialog {
        // A single button passes a fixed image address to onPay and then closes the dialog. There
        // is no separate cancel control.
        return AppDialog(context, R.layout.dialog_checkin_pay).apply {
            findViewById<MaterialButton>(R.id.btn_dcp_pay)?.setOnClickListener {
                onPay("https://static.example/html/wechat/gif/pay_add_ask.gif")
                dismiss()
            }
        }
    }

    /**
     * 服务协议和隐私政策弹出框
     */
    fun createPolicyDialog(context: Context, onCancel: () -> Unit, onOK: () -> Unit): AppDialog {
        // Cannot be closed by back or an outside tap, so only the two buttons decide how it ends.
        return AppDialog(context, R.layout.dialog_policy).apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)

            //1. 设置富文本
            val text = findViewById<TextView>(R.id.tv_dp_content)?.text.toString()
            // The original text is read from the layout first, then each bracketed phrase found in
            // it is coloured with colorPrimary. Listeners are matched to phrases by position: the
            // first opens the user agreement and the second opens the privacy policy.
            val spannableString = TextUtils.getSpanString(
                text,
                arrayOf("《用户协议》", "《隐私政策》"),
                context.resources.getColor(R.color.colorPrimary),
                listeners = arrayOf(
                    //用户协议事件
                    View.OnClickListener { SystemUtils.openUserAgreement(context) },
                    //隐私政策事件
                    View.OnClickListener { SystemUtils.openPrivacyPolicy(context) }
                )
            )
            //设置高亮内容
            findViewById<TextView>(R.id.tv_dp_content)?.text = spannableString
            //设置点击事件必须加上
            findViewById<TextView>(R.id.tv_dp_content)?.isClickable = true
            //手动设置启动movementMethod
            findViewById<TextView>(R.id.tv_dp_content)?.movementMethod = LinkMovementMethod.getInstance()

            //2. 设置按钮点击事件
            //取消
            findViewById<MaterialButton>(R.id.btn_dp_cancel)?.setOnClickListener {
                // The terms flag is cleared and the notice dialog appears; choosing to exit closes
                // this dialog and calls onCancel.
                context.tosLiveData.setTos(false)
                // Declining does not close the policy dialog. It stacks a second AlertDialog on
                // top to confirm the choice.
                val builder = AlertDialog.Builder(context)
                builder.setMessage(Html.fromHtml("<h4>请阅读并同意《用户协议》与《隐私政策》</h4>"))
                // An empty handler: AlertDialog closes itself, and the user is back at the
                // still-open policy dialog.
                builder.setPositiveButton("知道了") { _, _ -> }
                builder.setNegativeButton("退出") { _, _ ->
                    dismiss()
                    onCancel()
                    // ACTION_MAIN with CATEGORY_HOME launches the home screen, which moves the app
                    // to the background after onCancel has run.
                    val home = Intent(Intent.ACTION_MAIN)
                    home.addCategory(Intent.CATEGORY_HOME)
                    home.flags = Intent.FLAG_FROM_BACKGROUND
                    context.startActivity(home)
                }
                builder.show()
            }
            //同意
            findViewById<MaterialButton>(R.id.btn_dp_ok)?.setOnClickListener {
                // Acceptance is written to shared preferences with apply(), which saves
                // asynchronously, before the live value is updated. onOK runs after dismiss. The
                // decline path only updates the live value and writes nothing to preferences.
                context.globalSp.edit().putBoolean(Key.KEY_TOS, true).apply()
                context.tosLiveData.setTos(true)
                dismiss()
                onOK()
            }
        }
    }

    /**
     * 版本更新弹出框
     */
    @SuppressLint("SetTextI18n")
    fun createUpdateDialog(
        context: Context,
        newVersion: String,
        apkSize: String,
        updateContent: String,
        isForce: Boolean,
        onUpdate: () -> Unit
    ): AppDialog {
        // Shows the version details, hides the "later" option and blocks back when the update is
        // forced, and runs onUpdate only after the permission check passes.
        return AppDialog(context, R.layout.dialog_update).apply {
            findViewById<TextView>(R.id.tv_du_version)?.text = "V$newVersion"
            findViewById<TextView>(R.id.tv_du_versionCode)?.text = "版本：${newVersion}"
            // The size gets an M suffix as given. For example, apkSize "12.5" is shown as
            // 大小：12.5M.
            findViewById<TextView>(R.id.tv_du_apkSize)?.text = "大小：${apkSize}M"
            findViewById<TextView>(R.id.tv_du_updateContent)?.text = updateContent
            //强制更新，不展示“取消更新”按钮
            findViewById<MaterialButton>(R.id.btn_du_updateLater)?.visibility =
                if (isForce) View.GONE else View.VISIBLE
            // Outside taps are disabled even for optional updates. Only the later button or back
            // (when not forced) closes the dialog.
            setCanceledOnTouchOutside(false)
            if (isForce) { //按系统返回键无效
                // Returning true for KEYCODE_BACK consumes both its down and up events, so the
                // dialog is never cancelled by back. Other keys return false and are handled
                // normally.
                setOnKeyListener { _, keyCode, _ ->
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return@setOnKeyListener true// 监听返回键直接消费掉
                    }
                    return@setOnKeyListener false
                }
            }

            //2. 事件监听
            //暂不更新
            findViewById<MaterialButton>(R.id.btn_du_updateLater)?.setOnClickListener {
                // Reachable only when the update is not forced, because the button is hidden
                // otherwise.
                dismiss()
            }
            //立即下载
            findViewById<MaterialButton>(R.id.btn_du_updateNow)?.setOnClickListener {
                // Comparing with true makes a null permissionRequest behave like a failed check,
                // which sends control to the rebuild branch.
                if (SystemUtils.permissionRequest?.checkStoreCallPhonePermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CALL_PHONE,
                        switchToSetting = true,
                        onlyLackListToForceRequest = true,
                        requestNow = true
                    ) == true
                ) {
                    onUpdate()
                    dismiss()
                } else {
                    // When the check fails, a fresh copy of this dialog is built with the same
                    // arguments and shown in place of this one, which is dismissed.
                    dismiss()
                    createUpdateDialog(
                        context,
                        newVersion,
                        apkSize,
                        updateContent,
                        isForce,
                        onUpdate
                    ).show()
                }
            }
        }
    }

    /**
     * 版本更新下载提示框
     */
    fun createDownloadDialog(context: Context): AppDialog {
        // Cannot be cancelled by back or an outside tap and has no close control, so the caller
        // must dismiss it when the download finishes.
        return AppDialog(context, R.layout.dialog_download).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * 每日免费签到
     */
    fun createCheckInDialog(
        context: Context,
        title: String,
        content: String,
        btnText: String,
        onAction: (() -> Unit)?
    ): AppDialog {
        // Sets title, content and button text from the arguments. A null onAction leaves the
        // dialog with no action button.
        return AppDialog(context, R.layout.dialog_morning_check_in).apply {
            findViewById<TextView>(R.id.tv_dmci_title)?.text = title
            findViewById<TextView>(R.id.tv_dmci_content)?.text = content
            findViewById<MaterialButton>(R.id.btn_dmci_action)?.text = btnText
            // btnText was already applied above, but the button is hidden here, so that text is
            // never seen.
            if (onAction == null) {
                findViewById<MaterialButton>(R.id.btn_dmci_action)?.visibility = View.GONE
            } else {
                //马上签到
                findViewById<MaterialButton>(R.id.btn_dmci_action)?.setOnClickListener {
                    // The button does not dismiss the dialog. The toast appears after the callback
                    // returns and the dialog stays open.
                    onAction()
                    ToastUtils.showShort("打开钱包扫一扫，支付后轻点上传截屏或群主助手")
                }
            }
        }
    }

    /**
     * 赏金评论框
     */
    fun createRewardCommDialog(
        context: Context,
        title: String,
        brief: String,
        content: String = "",
        inputHint: String = "",
        onOK: ((str: String) -> Unit)?
    ): AppDialog {
        // The submit behaviour depends on the title string. Empty content or inputHint hides the
        // matching view, so with both defaults the dialog shows only the title and brief.
        return AppDialog(context, R.layout.dialog_reward_comm).apply {
            // 关闭按钮
            findViewById<ImageView>(R.id.iv_drc_cancel)?.setOnClickListener {
                dismiss()
            }
            // 标题
            findViewById<TextView>(R.id.tv_drc_title)?.text = title
            // 简述
            findViewById<TextView>(R.id.tv_drc_content1)?.text = brief
            // 规则
            findViewById<TextView>(R.id.tv_drc_content2)?.visibility =
                if (content.isEmpty()) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tv_drc_content2)?.text = content
            // 评论输入框
            findViewById<AppCompatEditText>(R.id.et_drc_input)?.visibility =
                if (inputHint.isEmpty()) View.GONE else View.VISIBLE
            findViewById<AppCompatEditText>(R.id.et_drc_input)?.hint = inputHint
            findViewById<MaterialButton>(R.id.btn_drc_submit)?.setOnClickListener {
                // Matching uses exact string equality on the title. Any other title falls through
                // to the else branch.
                when (title) {
                    "报名登榜" -> {
                        // When onOK is null the button does nothing and the dialog stays open. The
                        // same holds in the other two branches.
                        if (onOK != null) {
                            onOK("")
                            dismiss()
                        }
                    }
                    "评论赏金" -> {
                        // Checks run in this order: blank, over 150 characters, contains one of
                        // three fixed result phrases, then emoji. The first failing check shows
                        // its toast and the dialog stays open.
                        val comment =
                            findViewById<AppCompatEditText>(R.id.et_drc_input)?.text.toString().trim()
                        if (comment.isBlank()) {
                            ToastUtils.showShort("评论内容不能为空哦")
                        } else if (comment.length > 150) {
                            ToastUtils.showShort("评论内容不能大于150个字符")
                        } else if (comment.contains("【神评】入袋！") || comment.contains("继续摇摆！") || comment.contains(
                                "††评判失败††·必有蹊跷！"
                            )
                        ) {
                            ToastUtils.showShort("该目标达成结果已被评论，不能重复评论")
                        } else {
                            if (CommonUtils.containsEmoji(comment)) {
                                ToastUtils.showShort("不支持输入Emoji表情符号")
                            } else {
                                Timber.d("is_finished: $content")

                                if (onOK != null) {
                                    onOK(comment)
                                    dismiss()
                                }
                            }
                        }
                    }
                    else -> {
                        if (onOK != null) {
                            // This branch sends the trimmed input without any length or emoji
                            // check, so it may pass an empty string.
                            onOK(findViewById<AppCompatEditText>(R.id.et_drc_input)?.text.toString().trim())
                            dismiss()
                        }
                    }
                }
            }
        }
    }

    /**
     * 赏金评论并分享红包框
     */
    fun createRedPackDialog(
        context: Context,
        taskNum: Int,
        onOK: (comment: String, amount: String) -> Unit
    ): AppDialog {
        // Validates a comment and an amount and forwards both to onOK. A taskNum of 1 is handled
        // separately and never reaches the callback.
        return AppDialog(context, R.layout.dialog_reward_redpack).apply {
            findViewById<MaterialButton>(R.id.btn_drr_submit)?.setOnClickListener {
                val comment =
                    findViewById<TextInputEditText>(R.id.et_drr_comment)?.text.toString().trim()
                // The amount is read from a text view this method never sets, so its value depends
                // on the layout or caller.
                val amount = findViewById<MaterialTextView>(R.id.tv_drr_money)?.text.toString()

                if (comment.isBlank() || amount.isBlank()) {
                    ToastUtils.showShort("评论或红包金额不能为空哦")
                    return@setOnClickListener
                }

                // With taskNum 1 the snackbar is shown and the listener returns before the emoji
                // check and onOK. This needs context to be an Activity, because of the cast to
                // reach its window.
                if (taskNum == 1) {
                    Snackbar.make(
                        (context as Activity).window.decorView,
                        "已安全保存到手机相册，请跳转到【微信→我→钱包→可提现→微信红包】",
                        Snackbar.LENGTH_LONG
                    ).show()
                    return@setOnClickListener
                }

                // Checked after the empty and taskNum tests, so emoji in a taskNum 1 comment is
                // never reported.
                if (CommonUtils.containsEmoji(comment)) {
                    ToastUtils.showShort("不支持输入Emoji表情符号")
                    return@setOnClickListener
                }

                Timber.d("comment: $comment, amount: $amount")
                onOK(comment, amount)
                dismiss()
            }
        }
    }

    /**
     * 排行总则弹框
     */
    fun createRankingRuleDialog(
        context: Context,
        title: String,
        content: String
    ): AppDialog {
        // Reuses the reward comment layout in read-only form: the rule text, the input and the
        // submit button are hidden, leaving only the title and content. No listener is wired here.
        return AppDialog(context, R.layout.dialog_reward_comm).apply {
            // 副标题与评论输入框和提交按钮互斥
            findViewById<TextView>(R.id.tv_drc_content2)?.visibility = View.GONE
            findViewById<AppCompatEditText>(R.id.et_drc_input)?.visibility = View.GONE
            findViewById<MaterialButton>(R.id.btn_drc_submit)?.visibility = View.GONE

            findViewById<TextView>(R.id.tv_drc_content1)?.text = content
            findViewById<TextView>(R.id.tv_drc_title)?.text = title
        }
    }

}
