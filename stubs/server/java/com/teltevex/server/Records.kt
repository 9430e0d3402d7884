package com.teltevex.server

// The stand-in backend's in-memory state (see BackendServer): one small class per kind of record.
// Ids are text from one counter shared by all kinds, times are epoch milliseconds, money is yuan.

class UserRec(val userId: String, val phone: String, var name: String, val creationTime: Long) {
    var headPic = ""
    var realName = ""
    var zfbNum = ""
    var qqNum = ""
    var cashBalance = 0.0
    var topupBalance = 0.0
    var frozenCapital = 0.0
    var creditPoints = 0
    var aVip = "0"
    var vipTime: Long? = null
    var punchInCumulativeInput = 0.0
    var signInCumulativeEarn = 0.0
    var commissionSum = 0.0
    var inviterId: String? = null
    var unionId: String? = null
    var shareCount = 0
    /** Rewards taken: newcomer "share1", "task1", "task5", "task8"; invitation "firstTask", "firstWithdraw", "firstNewTask". */
    val claimed = mutableSetOf<String>()
}

class TaskRec(
    val taskId: String, val userId: String, val type: String, val name: String, val title: String,
    val content: String, val submitTime: String, val checkTime: String, val review: String,
    var price: Double, var taskNum: Int, var imprest: Double, val link: String, val guarantee: Double?,
    val aReal: String, val pic: String, val createTime: Long
) {
    /** "0" running, "3" taken down, "4" paused (TaskX.STATE_*). */
    var state = "0"
    var aRecommend = "0"
    var recommendTime: Long? = null
    var browseCount = 0
}

class ProcessRec(val taskProcessId: String, val taskId: String, val sort: Int, val title: String, val content: String, val type: String, val createTime: Long)

/** A user's enrolment in a task. state: "0" doing, "4" submitted, "1" passed, "2" failed, "5" commented, "3" timed out (MyTask.RETURN_STATE_*). */
class MyTaskRec(val myTaskId: String, val taskId: String, val userId: String, var createTime: Long) {
    var state = "0"
    var submitTime: Long? = null
    var checkTime: Long? = null
    var content: String? = null
    var pic: String? = null
}

/** One submitted step of a MyTaskRec. */
class StepRec(val myTaskProcessId: String, val myTaskId: String, val taskProcessId: String, var content: String, var pic: String)

class CommentRec(val taskCommentId: String, val taskId: String, val userId: String, val type: String, val content: String, val createTime: Long)

class BrowseRec(val browseId: String, val taskId: String, val userId: String, val createTime: Long)

class RedPacketRec(val redPacketId: String, val userId: String, val taskId: String, val price: Double, val num: Int, val createTime: Long)

/** userId sent the message to messageUserId; asee "0" unread, "1" read by the receiver. */
class MessageRec(val messageId: String, val userId: String, val messageUserId: String, val content: String, val pic: String, val createTime: Long) {
    var asee = "0"
}

class FeedbackRec(val feedbackId: String, val userId: String, val content: String, val createTime: Long)

class FeedbackCommentRec(val feedbackCommentId: String, val feedbackId: String, val userId: String, val content: String, val createTime: Long)

/** One row of a report: the report itself (type "商家举报") or a defence of it (type "会员申诉"); authorId wrote the row. */
class ReportRec(
    val rowId: String, val reportId: String, val type: String, val taskId: String, val userId: String,
    val reportUserId: String, val authorId: String, val content: String, val pic: String, val createTime: Long
) {
    var state = "0"
}

/** type "0" from the cash balance, "1" from the top-up balance; state "0" in review. */
class WithdrawRec(val withdrawId: String, val userId: String, val type: String, val money: Double, val method: String, val creationTime: Long) {
    var state = "0"
}

class StatementRec(val receiptAndPaymentId: String, val userId: String, val money: Double, val content: String, val createTime: Long)

class OrderRec(val orderId: String, val userId: String, val totalAmount: Double, val createTime: Long) {
    var paid = false
}

/** userId follows focusId. */
class FanRec(val fansClubId: String, val userId: String, val focusId: String, val creationTime: Long)

/** A paid clock-in on one day; signing the next day (signTime) pays the stake back. */
class ClockRec(val clockId: String, val userId: String, val money: Double, val payType: String, val createTime: Long) {
    var signTime: Long? = null
}

class SignRec(val signId: String, val userId: String, val earned: Double, val createTime: Long)

class DailyTaskDef(val dailyTaskId: String, val title: String, val content: String, val commission: Double, val taskSum: Int, val createTime: Long)

/** A user's accepted daily task: state "0" running, "1" reward taken. */
class MyDailyRec(val myDailyTaskId: String, val dailyTaskId: String, val userId: String, val createTime: Long) {
    var state = "0"
}

class BannerRec(val picId: String, val type: String, val path: String, val link: String?, val name: String)

class NoticeRec(val noticeId: String, val title: String, val content: String, val aTop: String, val aShow: String, val createTime: Long)

class VersionRec(val appVersionsId: String, val versionNum: Int, val versionName: String, val content: String, val compulsory: String, val file: String, val size: String, val createTime: Long)


class BlacklistRec(val blackListId: String, val userId: String, val illegalUser: String, val illegal: String, val punish: String, val recoverTime: Long, val createTime: Long)

class FileRec(val contentType: String, val bytes: ByteArray)
