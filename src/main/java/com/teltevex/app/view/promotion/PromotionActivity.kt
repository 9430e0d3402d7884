/*
 * Runs the invite and promotion screen. onCreate fills the invite count and commission from
 * Configuration.user, wires the click handlers, observes UserViewModel LiveData, and then calls
 * checkInviteReward. The reward-status observer turns three "1"/other strings into boolean flags,
 * which gate the three reward-claim clicks. The promotion-link observer stores the link and
 * renders it as a QR code. All article, QR and social share buttons read that shared link, so
 * before it arrives they use an empty string.
 */
package com.teltevex.app.view.promotion

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.teltevex.app.Configuration
import com.teltevex.app.R
import com.teltevex.app.api.GlideApp
import com.teltevex.app.ui.DialogFactory
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.utilities.QrCodeUtils
import com.teltevex.app.utilities.SNSShare
import com.teltevex.app.utilities.Utils
import com.teltevex.app.viewmodels.account.UserViewModel

class PromotionActivity : AppCompatActivity() {

    private val userViewModel: UserViewModel by viewModels { InjectorUtils.provideUserViewModelFactory(this) }


    /**
     * These flags are set only by the inviteRewardStatus observer and stay false until it
     * delivers, so earlier taps on the reward areas only log.
     */
    private var firstTask = false
    private var firstNewTask = false
    private var firstWithdraw = false

    /**
     * The link is replaced only when promotionLink emits a non-null object with a non-null link;
     * share handlers read whatever value is current at click time.
     */
    private var link = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Utils.setTransparentStatusBar(window, resources)
        setContentView(R.layout.activity_promotion)

        initView()
        initListener()
        // The observers are attached before loadData fires the reward check, so its result reaches
        // the inviteRewardStatus observer.
        initObserve()
        loadData()

    }

    private fun loadData() {
        userViewModel.checkInviteReward()
    }

    private fun initObserve() {
        userViewModel.toastMsg.observe(this, Observer {
            // Null or empty messages are ignored, so an empty value produces no toast.
            if (!it.isNullOrEmpty()) {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        })

        userViewModel.inviteRewardStatus.observe(this, Observer {
            // Inside apply, an unqualified firstTask resolves to the status object's field, so the
            // activity's flags need the qualified this. For example, "1" gives true, and "0" or
            // null gives false.
            it?.apply {
                this@PromotionActivity.firstTask = firstTask == "1"
                this@PromotionActivity.firstNewTask = firstNewTask == "1"
                this@PromotionActivity.firstWithdraw = firstWithdraw == "1"
            }
        })
        userViewModel.promotionLink().observe(this, Observer {
            // A null value means no link is available yet, so a loading dialog is shown and a
            // refresh is requested; only a later non-null emission fills the QR code.
            if (it == null) {
                LoadingDialog.instance().show(this)
                userViewModel.refreshPromotionLink()
            } else {
                it.link?.let { link ->
                    this.link = link
                    //设置二维码
                    QrCodeUtils.createQRCodeBitmap(link, Utils.dp2px(150f).toInt(), Utils.dp2px(150f).toInt()).let { bitmap ->
                        GlideApp.with(this)
                            .load(bitmap)
                            .into(findViewById<ImageView>(R.id.iv_ap_qrCode))
                    }
                }
            }
        })
    }

    private fun initListener() {

        //**************[奖励set区域]**************
        findViewById<View>(R.id.v_ap_1).setOnClickListener {
            // The claim request is sent only when the matching flag is true; the log line runs on
            // every tap.
            if (firstTask) {
                userViewModel.getFriendFirstTaskReward()
            }
            Log.e("click", "one")
        }
        findViewById<View>(R.id.v_ap_2).setOnClickListener {
            if (firstWithdraw) {
                userViewModel.getFriendFirstWithdrawReward()
            }
            Log.e("click", "two")
        }
        findViewById<View>(R.id.v_ap_3).setOnClickListener {
            if (firstNewTask) {
                userViewModel.getFriendFirstNewTaskReward()
            }
            Log.e("click", "three")
        }

        findViewById<ImageView>(R.id.iv_ap_back).setOnClickListener {
            onBackPressed()
        }

        //链接分享公众号文章
        findViewById<ImageView>(R.id.iv_ap_article1).setOnClickListener {
            // The dialog text is the article string resource with the current link appended
            // directly, with no separator added.
            DialogFactory.createShareArticleDialog(this, getString(R.string.share_article_1) + link).show()
        }
        findViewById<ImageView>(R.id.iv_ap_article2).setOnClickListener {
            DialogFactory.createShareArticleDialog(this, getString(R.string.share_article_2) + link).show()
        }
        findViewById<ImageView>(R.id.iv_ap_article3).setOnClickListener {
            DialogFactory.createShareArticleDialog(this, getString(R.string.share_article_3) + link).show()
        }

        //进入分享界面
        findViewById<TextView>(R.id.tv_ap_btnQrcode).setOnClickListener {
            // A guest user gets a toast only; a logged-in user opens QrCodeActivity with the link
            // under the "link" extra, the same as the share icon below.
            if (Configuration.is_user_login) {
                val intent = Intent(this, QrCodeActivity::class.java)
                intent.putExtra("link", link)
                startActivity(intent)
            } else {
                Toast.makeText(this, "用户未登录", Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<ImageView>(R.id.iv_ap_share).setOnClickListener {
            if (Configuration.is_user_login) {
                val intent = Intent(this, QrCodeActivity::class.java)
                intent.putExtra("link", link)
                startActivity(intent)
            } else {
                Toast.makeText(this, "用户未登录", Toast.LENGTH_SHORT).show()
            }
        }

        //绑定分享
        findViewById<ImageView>(R.id.iv_ap_qq).setOnClickListener {
            if (Configuration.is_user_login) {
                val title = resources.getString(R.string.app_name)
                val desc = resources.getString(R.string.description)
                // The QQ share uses the app name as title and the description resource as summary.
                SNSShare.shareToQQ(this, title, desc, link)
            } else {
                Toast.makeText(this, "用户未登录", Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<ImageView>(R.id.iv_ap_qqZone).setOnClickListener {
            if (Configuration.is_user_login) {
                val title = resources.getString(R.string.app_name)
                SNSShare.shareToQZone(this, title, link)
            } else {
                Toast.makeText(this, "用户未登录", Toast.LENGTH_SHORT).show()
            }
        }
        // 1: 朋友圈
        findViewById<ImageView>(R.id.iv_ap_friends).setOnClickListener {
            if (Configuration.is_user_login) {
                val desc = resources.getString(R.string.description)
                // Unlike the other shares, the title here is a fixed literal rather than the
                // app_name resource.
                SNSShare.shareLinkToWX(this, "GG帮-线上兼职平台", desc, link, 1)
            } else {
                Toast.makeText(this, "用户未登录", Toast.LENGTH_SHORT).show()
            }
        }
        // 0: 微信会话
        findViewById<ImageView>(R.id.iv_ap_wechat).setOnClickListener {
            if (Configuration.is_user_login) {
                val title = resources.getString(R.string.app_name)
                val desc = resources.getString(R.string.description)
                SNSShare.shareLinkToWX(this, title, desc, link, 0)
            } else {
                Toast.makeText(this, "用户未登录", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun initView() {
        // With no user object, both TextViews keep their layout text; a null friendSum or
        // commissionSum is shown as "0".
        Configuration.user?.apply {
            findViewById<TextView>(R.id.tv_ap_invitePeople).apply {
                text = friendSum?.toString() ?: "0"
            }
            findViewById<TextView>(R.id.tv_ap_money).apply {
                text = commissionSum?.toString() ?: "0"
            }
        }
    }
}
