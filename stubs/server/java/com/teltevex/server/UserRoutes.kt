/*
 * Registers the login and user-facing routes of BackendServer as handlers that work directly on
 * its in-memory record lists, answering with ok(...) or stopping through fail(...). Most user
 * handlers first resolve the caller with me(c), then read parameters with c[...] or c.need(...),
 * and build reply maps from record fields. userMap shapes user data and derives dayNum and
 * friendSum by counting signList and userList entries. Balances change through pay, earn and
 * money. The check-in flow spans two days: a clock-in made on one day is matched by a sign made
 * the next day, compared through day() and today().
 */
package com.teltevex.server

// Routes of the stand-in backend (see BackendServer): logins, users, money, check-in, fans and
// friends, messages, home page data, feedback and reports.

internal fun BackendServer.userOf(id: String?): UserRec? = userList.find { it.userId == id }

internal fun BackendServer.today() = day(now())

/** Every User field the app reads (data/User.kt). */
internal fun BackendServer.userMap(u: UserRec): Map<String, Any?> = linkedMapOf(
    "aVip" to u.aVip, "accountNonExpired" to true, "accountNonLocked" to true, "authorities" to emptyList<Any>(),
    "cashBalance" to u.cashBalance, "creationTime" to u.creationTime, "credentialsNonExpired" to true,
    "creditPoints" to u.creditPoints, "dayNum" to signList.count { it.userId == u.userId }, "enabled" to true,
    "frozenCapital" to u.frozenCapital, "headPic" to u.headPic, "lastPasswordReset" to null, "name" to u.name,
    "password" to "", "phone" to u.phone, "punchInCumulativeInput" to u.punchInCumulativeInput, "qqNum" to u.qqNum,
    "realName" to u.realName, "signInCumulativeEarn" to u.signInCumulativeEarn, "state" to "0",
    "topupBalance" to u.topupBalance, "userId" to u.userId, "username" to u.phone, "vipTime" to u.vipTime,
    "zfbNum" to u.zfbNum, "friendSum" to userList.count { it.inviterId == u.userId }, "commissionSum" to u.commissionSum
)

internal fun BackendServer.authRoutes() {
    fun sendSms(phone: String): Reply {
        smsCodes[phone] = (100000 + rnd.nextInt(900000)).toString()
        return ok(null, "验证码已发送")
    }

    fun checkSms(c: Call): String {
        val phone = c.need("phone")
        if (smsCodes[phone] == null || smsCodes[phone] != c["code"]) fail("验证码错误", BackendServer.CODE_VERIFY)
        return phone
    }

    // phone + SMS code; registers the phone on first login; a unionid binds that WeChat account to it
    val loginByCode = { c: Call ->
        val phone = checkSms(c)
        val u = userList.find { it.phone == phone } ?: register(phone)
        c["unionid"]?.takeIf { it.isNotEmpty() }?.let { u.unionId = it }
        ok(mapOf("token" to login(u)), "登录成功")
    }
    route("/auth/loginByVerification2", loginByCode)
    route("/auth/refreshMsm2") { c ->
        val phone = c.need("phone")
        if (imageCode == null || !imageCode.equals(c["imgCode"], ignoreCase = true)) fail("图形验证码错误", BackendServer.CODE_VERIFY)
        sendSms(phone)
    }
    // not yet bound: data null and the unionid in msg
    route("/auth/wxLogin2") { c ->
        val unionId = wxUnionId(c.need("code"))
        val u = userList.find { it.unionId == unionId } ?: return@route Reply(0, unionId, null)
        ok(mapOf("token" to login(u)), "登录成功")
    }
    route("/auth/version/get") {
        val v = version ?: return@route ok(null, "已是最新版本")
        ok(mapOf("file" to v.file, "appVersionsId" to v.appVersionsId, "compulsory" to v.compulsory, "content" to v.content,
            "createTime" to v.createTime, "size" to v.size, "versionName" to v.versionName, "versionNum" to v.versionNum))
    }
}

internal fun BackendServer.userRoutes() {
    // ---- user ----
    route("/api/user/findUser") { c -> ok(userMap(me(c))) }
    route("/api/user/update") { c ->
        val u = me(c)
        c["name"]?.takeIf { it.isNotEmpty() }?.let { u.name = it }
        c["realName"]?.let { u.realName = it }
        c["zfbNum"]?.let { u.zfbNum = it }
        c["qqNum"]?.let { u.qqNum = it }
        c["headPic"]?.takeIf { it.isNotEmpty() }?.let { u.headPic = picOf(it) }
        ok(null, "修改成功")
    }
    route("/api/user/promotion") { c -> ok("$baseUrl/share/register?inviterId=${me(c).userId}") }

    // ---- invitation rewards: "0" nothing yet, "1" a first-level friend did it (claimable), "2" taken ----
    fun inviteStatus(u: UserRec): Map<String, String> {
        val friends = userList.filter { it.inviterId == u.userId }.map { it.userId }.toSet()
        fun st(key: String, done: Boolean) = if (key in u.claimed) "2" else if (done) "1" else "0"
        return linkedMapOf(
            "firstNewTask" to st("firstNewTask", taskList.any { it.userId in friends }),
            "firstTask" to st("firstTask", myTaskList.any { it.userId in friends && it.state in PASSED }),
            "firstWithdraw" to st("firstWithdraw", withdrawList.any { it.userId in friends }),
            "inviteRewardsId" to "ir" + u.userId, "userId" to u.userId
        )
    }
    route("/api/inviteRewards/find") { c -> ok(inviteStatus(me(c))) }
    route("/api/inviteRewards/update") { c ->
        val u = me(c)
        val key = listOf("firstTask", "firstWithdraw", "firstNewTask").find { c[it] != null } ?: fail("参数错误")
        if (inviteStatus(u)[key] != "1") fail("暂无可领取的奖励")
        u.claimed.add(key)
        earn(u, BackendServer.INVITE_REWARD, "邀请奖励")
        u.commissionSum = money(u.commissionSum + BackendServer.INVITE_REWARD)
        ok(null, "领取成功")
    }

    // ---- money ----
    route("/api/myAssets/rpstatement") { c ->
        val u = me(c)
        ok(page(newest(statementList.filter { it.userId == u.userId }) { it.createTime }.map {
            mapOf("content" to it.content, "createTime" to it.createTime, "money" to it.money,
                "receiptAndPaymentId" to it.receiptAndPaymentId, "userId" to it.userId)
        }, c))
    }
    route("/api/pay/addOrders") { c ->
        val u = me(c)
        val amount = c.need("totalAmount").toDoubleOrNull()?.takeIf { it > 0 } ?: fail("充值金额有误")
        val o = OrderRec(nextId(), u.userId, money(amount), now()).also { orderList.add(it) }
        ok("out_trade_no=${o.orderId}&total_amount=${o.totalAmount}&subject=余额充值", "下单成功")
    }
    route("/api/user/withdraw") { c ->
        val u = me(c)
        val m = money(c.need("money").toDoubleOrNull() ?: fail("提现金额有误"))
        if (m < 2) fail("提现金额不能少于2元")
        when (c["type"]) {
            "0" -> { if (u.cashBalance < m) fail("余额不足"); u.cashBalance = money(u.cashBalance - m) }
            "1" -> { if (u.topupBalance < m) fail("余额不足"); u.topupBalance = money(u.topupBalance - m) }
            else -> fail("参数错误：type")
        }
        u.frozenCapital = money(u.frozenCapital + m)
        withdrawList.add(WithdrawRec(nextId(), u.userId, c["type"]!!, m, c["method"] ?: "0", now()))
        statementList.add(StatementRec(nextId(), u.userId, -m, "提现", now()))
        ok(null, "提现申请已提交")
    }
    route("/api/user/withdrawList") { c ->
        val u = me(c)
        ok(page(newest(withdrawList.filter { it.userId == u.userId }) { it.creationTime }.map {
            mapOf("charge" to 0.0, "creationTime" to it.creationTime, "method" to it.method, "money" to it.money,
                "name" to u.realName.ifEmpty { u.name }, "overTime" to null, "state" to it.state, "type" to it.type,
                "userId" to it.userId, "withdrawId" to it.withdrawId)
        }, c))
    }
    route("/api/user/updateVip") { c ->
        val u = me(c)
        if (u.aVip == "1") fail("已是VIP会员")
        pay(u, BackendServer.VIP_PRICE, "开通VIP")
        u.aVip = "1"
        u.vipTime = now() + 365L * 86400000
        ok(null, "开通成功")
    }

    // ---- check-in: a paid clock-in today, signing tomorrow morning pays the stake back ----
    route("/api/sign/isSign") { c -> val u = me(c); ok(signList.none { it.userId == u.userId && day(it.createTime) == today() }) }
    route("/api/sign/sign") { c ->
        val u = me(c)
        if (signList.any { it.userId == u.userId && day(it.createTime) == today() }) fail("今天已签到")
        val clock = clockList.find { it.userId == u.userId && it.signTime == null && day(it.createTime) == today().minusDays(1) }
        val earned = clock?.money ?: 0.0
        if (clock != null) {
            clock.signTime = now()
            earn(u, earned, "早起签到")
            u.signInCumulativeEarn = money(u.signInCumulativeEarn + earned)
        }
        signList.add(SignRec(nextId(), u.userId, earned, now()))
        ok(null, if (clock != null) "签到成功，获得${fmt(earned)}元" else "签到成功")
    }
    route("/api/sign/isClock") { c -> val u = me(c); ok(clockList.none { it.userId == u.userId && day(it.createTime) == today() }) }
    route("/api/sign/clock") { c ->
        val u = me(c)
        if (clockList.any { it.userId == u.userId && day(it.createTime) == today() }) fail("今天已打卡")
        pay(u, BackendServer.CLOCK_PRICE, "早起打卡")
        clockList.add(ClockRec(nextId(), u.userId, BackendServer.CLOCK_PRICE, c["payType"] ?: "", now()))
        u.punchInCumulativeInput = money(u.punchInCumulativeInput + BackendServer.CLOCK_PRICE)
        ok(null, "打卡成功")
    }
    // the clock-ins of a day (0 today, -1 yesterday) and how many of them signed the next morning
    route("/api/sign/statistics") { c ->
        val d = today().plusDays(c["day"]?.toLongOrNull() ?: 0)
        val list = clockList.filter { day(it.createTime) == d }
        ok(mapOf("clockNum" to list.size.toString(), "createTime" to dayStart(d), "money" to money(list.sumOf { it.money }),
            "signNum" to list.count { it.signTime != null }.toString(), "signToClockId" to d.toString()))
    }
    // my results: a signed clock-in is a success (type ""), one whose next morning has passed a failure ("1")
    route("/api/sign/combat") { c ->
        val u = me(c)
        val rows = clockList.filter { it.userId == u.userId }.mapNotNull { cl ->
            val next = day(cl.createTime).plusDays(1)
            val signed = cl.signTime
            when {
                signed != null -> Triple(signed, "早起成功", "")
                next < today() -> Triple(dayStart(next) + 9 * 3600000L, "早起失败", "1")
                else -> null
            }?.let { (time, remark, type) ->
                mapOf("combatId" to cl.clockId, "createTime" to time, "money" to cl.money, "remark" to remark, "type" to type, "userId" to u.userId)
            }
        }.sortedByDescending { it["createTime"] as Long }
        ok(page(rows, c))
    }

    // ---- fans and follows ----
    route("/api/fansClub/focus") { c ->
        val u = me(c)
        val other = userOf(c.need("focusId")) ?: fail("用户不存在")
        if (other.userId == u.userId) fail("不能关注自己")
        if (fanList.any { it.userId == u.userId && it.focusId == other.userId }) fail("已关注")
        fanList.add(FanRec(nextId(), u.userId, other.userId, now()))
        ok(null, "关注成功")
    }
    route("/api/fansClub/unFocus") { c ->
        val u = me(c)
        val f = fanList.find { it.fansClubId == c["focusId"] && it.userId == u.userId } ?: fail("未关注该用户")
        fanList.remove(f)
        ok(null, "取消关注成功")
    }
    // type "1": my fans (the other is the follower), "2": whom I follow
    route("/api/fansClub/fansClubList") { c ->
        val u = me(c)
        val fans = c["type"] == "1"
        ok(newest(fanList.filter { if (fans) it.focusId == u.userId else it.userId == u.userId }) { it.creationTime }.mapNotNull { f ->
            userOf(if (fans) f.userId else f.focusId)?.let { o ->
                mapOf("creationTime" to f.creationTime, "fansClubId" to f.fansClubId, "focusId" to f.focusId,
                    "headPic" to o.headPic, "name" to o.name, "phone" to o.phone, "userId" to o.userId)
            }
        })
    }
    route("/api/fansClub/fansClubNum") { c ->
        val u = me(c)
        ok(fanList.count { if (c["type"] == "1") it.focusId == u.userId else it.userId == u.userId })
    }

    // ---- friends: users I invited (first level) and users they invited (second level) ----
    fun friends(c: Call, level: String): Reply {
        val u = me(c)
        val first = userList.filter { it.inviterId == u.userId }
        val ids = first.map { it.userId }.toSet()
        val list = if (level == "1") first else userList.filter { it.inviterId in ids }
        return ok(page(newest(list) { it.creationTime }.map {
            mapOf("creationTime" to it.creationTime, "friendId" to it.userId, "headPic" to it.headPic, "name" to it.name,
                "phone" to it.phone, "type" to level, "useUserId" to u.userId, "userId" to it.userId)
        }, c))
    }
    route("/api/friend/first") { c -> friends(c, "1") }
    route("/api/friend/second") { c -> friends(c, "2") }
    route("/api/friend/ranking") {
        ok(userList.map { userMap(it) }.sortedWith(compareByDescending<Map<String, Any?>> { it["commissionSum"] as Double }
            .thenByDescending { it["friendSum"] as Int }))
    }

    // ---- messages ----
    fun messageMap(m: MessageRec) = mapOf("asee" to m.asee, "content" to m.content, "createTime" to m.createTime,
        "headPic" to (userOf(m.userId)?.headPic ?: ""), "messageId" to m.messageId, "messageUserId" to m.messageUserId,
        "pic" to m.pic, "userId" to m.userId)
    route("/api/message/add") { c ->
        val u = me(c)
        val to = userOf(c.need("messageUserId")) ?: fail("用户不存在")
        val content = c["content"] ?: ""
        val pic = picOf(c["pic"])
        if (content.isEmpty() && pic.isEmpty()) fail("消息不能为空")
        messageList.add(MessageRec(nextId(), u.userId, to.userId, content, pic, now()))
        ok(null, "发送成功")
    }
    // one conversation, newest first; what the other sent me becomes read
    route("/api/message/findMessage") { c ->
        val u = me(c)
        val other = c.need("messageUserId")
        val conv = messageList.filter { (it.userId == u.userId && it.messageUserId == other) || (it.userId == other && it.messageUserId == u.userId) }
        conv.filter { it.messageUserId == u.userId }.forEach { it.asee = "1" }
        ok(page(newest(conv) { it.createTime }.map { messageMap(it) }, c))
    }
    // my conversations: one entry per other user (messageUserId), its last message, asee "0" if it has unread ones
    route("/api/message/findMessageList") { c ->
        val u = me(c)
        val mine = messageList.filter { it.userId == u.userId || it.messageUserId == u.userId }
        val last = LinkedHashMap<String, MessageRec>()
        mine.forEach { last[if (it.userId == u.userId) it.messageUserId else it.userId] = it }
        val rows = last.map { (other, m) ->
            val unread = mine.any { it.userId == other && it.asee == "0" }
            mapOf("asee" to if (unread) "0" else "1", "content" to m.content, "createTime" to m.createTime,
                "headPic" to (userOf(other)?.headPic ?: ""), "messageId" to m.messageId, "messageUserId" to other,
                "pic" to m.pic, "userId" to m.userId, "name" to (userOf(other)?.name ?: ""))
        }.filter { c["ASee"].isNullOrEmpty() || it["asee"] == c["ASee"] }.sortedByDescending { it["createTime"] as Long }
        ok(page(rows, c))
    }

    // ---- home page and system ----
    route("/api/index/banner") { c ->
        ok(bannerList.filter { c["type"] == null || it.type == c["type"] }.map {
            mapOf("adminUserId" to "", "link" to it.link, "name" to it.name, "path" to it.path, "picId" to it.picId, "type" to it.type)
        })
    }
    route("/api/index/notice") {
        ok(noticeList.map {
            mapOf("noticeId" to it.noticeId, "title" to it.title, "content" to it.content, "aShow" to it.aShow,
                "aTop" to it.aTop, "createTime" to it.createTime)
        })
    }
    route("/api/sys/blackList") {
        ok(blacklistList.map {
            mapOf("blackListId" to it.blackListId, "createTime" to it.createTime, "illegal" to it.illegal,
                "illegalUser" to it.illegalUser, "punish" to it.punish, "recoverTime" to it.recoverTime, "userId" to it.userId)
        })
    }

    // ---- feedback ----
    route("/api/feedback/add") { c ->
        feedbackList.add(FeedbackRec(nextId(), me(c).userId, c.need("content"), now()))
        ok(null, "提交成功")
    }
    route("/api/feedback/find") { c ->
        ok(page(newest(feedbackList) { it.createTime }.map { f ->
            val u = userOf(f.userId)
            mapOf("commentNum" to feedbackCommentList.count { it.feedbackId == f.feedbackId }, "content" to f.content,
                "createTime" to f.createTime, "feedbackId" to f.feedbackId, "headPic" to (u?.headPic ?: ""),
                "phone" to (u?.phone ?: ""), "readNum" to 0, "userId" to f.userId)
        }, c))
    }
    route("/api/feedback/comment") { c ->
        val u = me(c)
        val f = feedbackList.find { it.feedbackId == c["feedbackId"] } ?: fail("反馈不存在")
        feedbackCommentList.add(FeedbackCommentRec(nextId(), f.feedbackId, u.userId, c.need("content"), now()))
        ok(null, "评论成功")
    }
    route("/api/feedback/commentList") { c ->
        ok(page(newest(feedbackCommentList.filter { it.feedbackId == c["feedbackId"] }) { it.createTime }.map {
            val u = userOf(it.userId)
            mapOf("content" to it.content, "createTime" to it.createTime, "feedbackCommentId" to it.feedbackCommentId,
                "feedbackId" to it.feedbackId, "headPic" to (u?.headPic ?: ""), "phone" to (u?.phone ?: ""), "userId" to it.userId)
        }, c))
    }

    // ---- reports and defences ----
    route("/api/report/add") { c ->
        val u = me(c)
        val reported = userOf(c.need("reportUserId")) ?: fail("被举报用户不存在")
        val id = nextId()
        reportList.add(ReportRec(id, id, "商家举报", c["taskId"] ?: "", u.userId, reported.userId, u.userId, c.need("content"), picOf(c["pic"]), now()))
        ok(null, "举报成功")
    }
    route("/api/report/petition") { c ->
        val u = me(c)
        val r = reportList.find { it.reportId == c["reportId"] && it.type == "商家举报" } ?: fail("举报不存在")
        reportList.add(ReportRec(nextId(), r.reportId, "会员申诉", r.taskId, r.userId, r.reportUserId, u.userId, c.need("content"), picOf(c["pic"]), now()))
        r.state = "1"
        ok(null, "申诉成功")
    }
    // reports I made (userId) or reports against me (reportUserId), with their defences
    route("/api/report/list") { c ->
        me(c)
        val rows = reportList.filter { if (c["userId"] != null) it.userId == c["userId"] else it.reportUserId == c["reportUserId"] }
        ok(newest(rows) { it.createTime }.map {
            mapOf("reportId" to it.reportId, "title" to (taskList.find { t -> t.taskId == it.taskId }?.title ?: ""),
                "headPic" to (userOf(it.authorId)?.headPic ?: ""), "type" to it.type, "createTime" to it.createTime,
                "state" to it.state, "reportUserId" to it.reportUserId, "userId" to it.userId, "userId2" to it.authorId, "content" to it.content,
                "pic" to it.pic, "taskId" to it.taskId)
        })
    }
}

/** Newest first (later records first among equal times). */
internal fun <T> newest(list: List<T>, time: (T) -> Long): List<T> = list.asReversed().sortedByDescending(time)
