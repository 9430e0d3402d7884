/*
 * Maps integer screen ids to fragment instances and to title strings, so many screens can share
 * one host activity. createBasicActivityIntent packs an id, its title, an action-bar flag and
 * caller arguments into an Intent for BasicActivity. createFragment takes an id and a Bundle and
 * builds the matching fragment through its newInstance. An id gets both a fragment and a real
 * title only if it has a branch in both when blocks.
 */
package com.teltevex.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.teltevex.app.view.about.AboutUsFragment
import com.teltevex.app.view.about.ContactUsFragment
import com.teltevex.app.view.account.SignupFragment
import com.teltevex.app.view.browse.BrowseTaskListFragment
import com.teltevex.app.view.browse.PostBrowseTaskFragment
import com.teltevex.app.view.checkin.CheckInReportFragment
import com.teltevex.app.view.comm.BasicActivity
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.view.feedback.FeedbackDetailFragment
import com.teltevex.app.view.feedback.FeedbackFragment
import com.teltevex.app.view.feedback.FeedbackListFragment
import com.teltevex.app.view.help.HelpDetailFragment
import com.teltevex.app.view.help.HelpFragment
import com.teltevex.app.view.notice.NoticeFragment
import com.teltevex.app.view.personal.AccountSettingFragment
import com.teltevex.app.view.personal.assets.MyAssetsFragment
import com.teltevex.app.view.personal.assets.TransactionFragment
import com.teltevex.app.view.personal.blacklist.BlackListFragment
import com.teltevex.app.view.personal.friend.FriendsFragment
import com.teltevex.app.view.personal.info.PersonalInfoFragment
import com.teltevex.app.view.personal.info.PersonalInfoModifyFragment
import com.teltevex.app.view.personal.message.ChattingFragment
import com.teltevex.app.view.personal.message.MessageFragment
import com.teltevex.app.view.personal.report.ReportFragment
import com.teltevex.app.view.personal.report.ReportListFragment
import com.teltevex.app.view.personal.report.ReportLogFragment
import com.teltevex.app.view.personal.reward.RewardManageFragment
import com.teltevex.app.view.personal.withdrawrecord.WithdrawFragment
import com.teltevex.app.view.personal.withdrawrecord.WithdrawRecordFragment
import com.teltevex.app.view.posttask.AddCardInfoFragment
import com.teltevex.app.view.posttask.PayToPostFragment
import com.teltevex.app.view.redpack.RedpackFragment
import com.teltevex.app.view.vip.VIPFragment

/**
 * Holds no state, so its functions can be called from anywhere without setup.
 */
object FragmentFactory {

    /**
     * Id values do not follow declaration order; they only need to be unique, because each when
     * block acts on the first branch that matches.
     */
    const val SIGNUP_FRAGMENT = 121

    // 公告
    const val NOTICE_FRAGMENT = 112

    // 我的好友
    const val FRIENDS_FRAGMENT = 113

    // 悬赏管理
    const val REWARD_MANAGER_FRAGMENT = 114

    // 添加卡密
    const val ADD_CARD_INFO_FRAGMENT = 115

    // 确认发布
    const val PAY_TO_POST_FRAGMENT = 116


    /**
     * Shares its title with FEEDBACK_FRAGMENT, so the two screens cannot be told apart by title
     * alone.
     */
    const val FEEDBACK_DETAIL_FRAGMENT = 117

    // 发布浏览任务
    const val POST_BROWSE_TASK_FRAGMENT = 118

    // 提现申请
    const val WITHDRAW_FRAGMENT = 119

    // 交易明细页面
    const val TRANSACTION_FRAGMENT = 120

    /**
     * From here the ids jump from 121 to 130, and later values are scattered across 105 to 153.
     */
    const val BLACK_LIST_FRAGMENT = 130

    const val WITHDRAW_RECORD_FRAGMENT = 131

    const val FEEDBACK_LIST_FRAGMENT = 132

    const val FEEDBACK_FRAGMENT = 133

    const val BROWSE_TASK_LIST_FRAGMENT = 134

    const val CHECK_IN_REPORT_FRAGMENT = 135

    const val VIP_FRAGMENT = 136

    /**
     * 105 is the lowest id in use, below the 112 of NOTICE_FRAGMENT.
     */
    const val REPORT_LOG_FRAGMENT = 105
    const val REPORT_LIST_FRAGMENT = 128
    const val REPORT_FRAGMENT = 129
    const val MESSAGE_FRAGMENT = 145
    const val REDPACK_FRAGMENT = 137
    const val ABOUT_US_FRAGMENT = 147
    const val MY_ASSETS_FRAGMENT = 146

    /**
     * Has branches in both createFragment and getFragmentTitle, although it is declared apart from
     * the other message ids.
     */
    const val CHATTING_FRAGMENT = 144

    const val PERSONAL_INFO_FRAGMENT = 148
    const val PERSONAL_INFO_MODIFY_FRAGMENT = 149

    const val ACCOUNT_SETTING_FRAGMENT = 150
    const val CONTACT_US_FRAGMENT = 151

    // 使用帮助详情
    const val HELP_DETAIL_FRAGMENT = 152
    /**
     * Both help ids resolve to the same title, with separate fragments.
     */
    const val HELP_FRAGMENT = 153


    /**
     * Each branch hands the whole Bundle to that fragment's newInstance unchanged. An id with no
     * branch, for example 999, does not throw; it falls through to BasicFragment(-1).
     */
    fun createFragment(fragmentId: Int, arguments: Bundle): BasicFragment =
        when (fragmentId) {
            NOTICE_FRAGMENT -> NoticeFragment.newInstance(arguments)
            FRIENDS_FRAGMENT -> FriendsFragment.newInstance(arguments)
            REWARD_MANAGER_FRAGMENT -> RewardManageFragment.newInstance(arguments)
            ADD_CARD_INFO_FRAGMENT -> AddCardInfoFragment.newInstance(arguments)
            PAY_TO_POST_FRAGMENT -> PayToPostFragment.newInstance(arguments)
            FEEDBACK_DETAIL_FRAGMENT -> FeedbackDetailFragment.newInstance(arguments)
            POST_BROWSE_TASK_FRAGMENT -> PostBrowseTaskFragment.newInstance(arguments)
            // 提现申请
            WITHDRAW_FRAGMENT -> WithdrawFragment.newInstance(arguments)
            TRANSACTION_FRAGMENT -> TransactionFragment.newInstance(arguments)
            // 121 is matched here even though it is declared first among the constants.
            SIGNUP_FRAGMENT -> SignupFragment.newInstance(arguments)
            BLACK_LIST_FRAGMENT -> BlackListFragment.newInstance(arguments)
            WITHDRAW_RECORD_FRAGMENT -> WithdrawRecordFragment.newInstance(arguments)
            FEEDBACK_LIST_FRAGMENT -> FeedbackListFragment.newInstance(arguments)
            FEEDBACK_FRAGMENT -> FeedbackFragment.newInstance(arguments)
            BROWSE_TASK_LIST_FRAGMENT -> BrowseTaskListFragment.newInstance(arguments)
            CHECK_IN_REPORT_FRAGMENT -> CheckInReportFragment.newInstance(arguments)
            VIP_FRAGMENT -> VIPFragment.newInstance(arguments)
            REPORT_LOG_FRAGMENT -> ReportLogFragment.newInstance(arguments)
            REPORT_LIST_FRAGMENT -> ReportListFragment.newInstance(arguments)
            REPORT_FRAGMENT -> ReportFragment.newInstance(arguments)
            MESSAGE_FRAGMENT -> MessageFragment.newInstance(arguments)
            REDPACK_FRAGMENT -> RedpackFragment.newInstance(arguments)
            MY_ASSETS_FRAGMENT -> MyAssetsFragment.newInstance(arguments)

            CHATTING_FRAGMENT -> ChattingFragment.newInstance(arguments)
            ABOUT_US_FRAGMENT -> AboutUsFragment.newInstance(arguments)
            // 个人资料
            PERSONAL_INFO_FRAGMENT -> PersonalInfoFragment.newInstance(arguments)
            PERSONAL_INFO_MODIFY_FRAGMENT -> PersonalInfoModifyFragment.newInstance(arguments)
            ACCOUNT_SETTING_FRAGMENT -> AccountSettingFragment.newInstance(arguments)
            CONTACT_US_FRAGMENT -> ContactUsFragment.newInstance(arguments)
            HELP_DETAIL_FRAGMENT -> HelpDetailFragment.newInstance(arguments)
            // A new screen needs a constant, a branch here and a case in getFragmentTitle; leaving
            // out the last still builds the fragment but gives it the fallback title.
            HELP_FRAGMENT -> HelpFragment.newInstance(arguments)
            else -> BasicFragment(-1)
        }

    // 创建BasicActivity的Intent。
    fun createBasicActivityIntent(
            context: Context, fragmentId: Int,
            args: Bundle = Bundle(),
            actionBarVisible: Boolean = true
    ): Intent =
            Intent(context, BasicActivity::class.java).apply {
                // The title is worked out from the id at the time the Intent is built, not passed
                // in by the caller.
                putExtra("title", getFragmentTitle(fragmentId))
                putExtra("fragmentId", fragmentId)
                // Defaults to true, so callers pass false only for screens that hide the action
                // bar.
                putExtra("actionBarVisible", actionBarVisible)
                // Runs last, so any "title", "fragmentId" or "actionBarVisible" key inside args
                // overwrites the values set above; callers' bundles should avoid those keys.
                putExtras(args)
            }

    // 获得一个fragment的标题。
    private fun getFragmentTitle(fragmentId: Int): String =
            when (fragmentId) {
                NOTICE_FRAGMENT -> "公告"
                FRIENDS_FRAGMENT -> "我的好友"
                REWARD_MANAGER_FRAGMENT -> "悬赏管理"
                ADD_CARD_INFO_FRAGMENT -> "添加卡密"
                PAY_TO_POST_FRAGMENT -> "确认发布"
                // Uses the same string as FEEDBACK_FRAGMENT below.
                FEEDBACK_DETAIL_FRAGMENT -> "意见反馈"
                POST_BROWSE_TASK_FRAGMENT -> "发布浏览"
                // 提现申请
                WITHDRAW_FRAGMENT -> "提现申请"
                TRANSACTION_FRAGMENT -> "收支明细"
                SIGNUP_FRAGMENT -> "手机号登录"
                BLACK_LIST_FRAGMENT -> "黑名单"
                WITHDRAW_RECORD_FRAGMENT -> "提现记录"
                FEEDBACK_LIST_FRAGMENT -> "反馈列表"
                FEEDBACK_FRAGMENT -> "意见反馈"
                BROWSE_TASK_LIST_FRAGMENT -> "浏览广告"
                CHECK_IN_REPORT_FRAGMENT -> "我的战绩"
                VIP_FRAGMENT -> "VIP特权"
                REPORT_LOG_FRAGMENT -> "查看记录"
                REPORT_LIST_FRAGMENT -> "举报维权"
                REPORT_FRAGMENT -> "举报申辩"
                MESSAGE_FRAGMENT -> "我的消息"
                REDPACK_FRAGMENT -> "红包大厅"
                MY_ASSETS_FRAGMENT -> "我的资产"
                ABOUT_US_FRAGMENT -> "关于我们"
                // Only the modify screen has a title case; PERSONAL_INFO_FRAGMENT does not.
                PERSONAL_INFO_MODIFY_FRAGMENT -> "个人资料"
                ACCOUNT_SETTING_FRAGMENT -> "账户设置"
                CONTACT_US_FRAGMENT -> "联系我们"
                HELP_DETAIL_FRAGMENT -> "教程帮助"
                // Repeats the HELP_DETAIL_FRAGMENT title.
                HELP_FRAGMENT -> "教程帮助"
                CHATTING_FRAGMENT -> "聊天窗口"
                else -> ""
            }
}
