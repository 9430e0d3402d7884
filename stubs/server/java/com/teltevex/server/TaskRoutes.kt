package com.teltevex.server

import com.google.gson.reflect.TypeToken

// Routes of the stand-in backend (see BackendServer): tasks posted and managed by their publisher,
// joined, done, submitted and reviewed by workers, comments, browse (advert) tasks, paid services,
// red packets, daily and newcomer tasks.

/** MyTask states of an enrolment still being done or in review, and of a passed one. */
internal val ACTIVE = setOf("0", "4")
internal val PASSED = setOf("1", "5")

/** MyTask state of an enrolment not submitted within its task's submitTime hours; the app asks for it as "101". */
internal const val EXPIRED = "3"

/** Times out the enrolments being done whose submitTime hours have passed. */
internal fun BackendServer.expire() = myTaskList.filter { it.state == "0" }.forEach { m ->
    val hours = taskList.find { it.taskId == m.taskId }?.submitTime?.toDoubleOrNull() ?: return@forEach
    if (now() - m.createTime > hours * 3_600_000) m.state = EXPIRED
}

/** Places left: the quota less enrolments not failed and browses credited. */
internal fun BackendServer.surplus(t: TaskRec): Int =
    t.taskNum - myTaskList.count { it.taskId == t.taskId && (it.state in ACTIVE || it.state in PASSED) } -
        browseList.count { it.taskId == t.taskId }

/** "5" for 5.0, "2.5" for 2.5. */
internal fun fmt(v: Double): String = if (v == Math.floor(v)) v.toLong().toString() else v.toString()

/** Every field of SimpleTask, TaskX, ADTask and RewardTask; aBrowse/browseId as [viewer] sees them. */
internal fun BackendServer.taskMap(t: TaskRec, viewer: UserRec?): Map<String, Any?> {
    val mine = myTaskList.filter { it.taskId == t.taskId }
    val browse = browseList.find { it.taskId == t.taskId && it.userId == viewer?.userId }
    return linkedMapOf(
        "aBrowse" to (if (browse != null) "1" else ""), "aDelete" to "0", "aReal" to t.aReal, "aRecommend" to t.aRecommend,
        "auditCount" to mine.count { it.state == "4" }.toString(), "browseCount" to t.browseCount,
        "browseId" to (browse?.browseId ?: ""), "checkTime" to t.checkTime, "content" to t.content, "createTime" to t.createTime,
        "failedCount" to mine.count { it.state == "2" }.toString(), "guarantee" to t.guarantee,
        "headPic" to (userOf(t.userId)?.headPic ?: ""), "imprest" to t.imprest, "link" to t.link, "name" to t.name,
        "offCount" to mine.count { it.state in PASSED }.toString(), "payType" to "0", "pic" to t.pic, "price" to t.price,
        "recommendTime" to t.recommendTime, "remark" to "", "review" to t.review, "state" to t.state,
        "submitTime" to t.submitTime, "surplusNum" to surplus(t), "taskId" to t.taskId, "taskNum" to t.taskNum,
        "title" to t.title, "type" to t.type, "underwayCount" to mine.count { it.state in ACTIVE }.toString(), "userId" to t.userId
    )
}

/** A MyTask: userId is the publisher's (whom a worker reports), memberId/memberPic the worker's. */
internal fun BackendServer.myTaskMap(m: MyTaskRec): Map<String, Any?> {
    val t = taskList.find { it.taskId == m.taskId }
    return linkedMapOf(
        "checkTime" to (t?.checkTime ?: "0"), "createTime" to m.createTime.toString(), "headPic" to (userOf(t?.userId)?.headPic ?: ""),
        "myTaskId" to m.myTaskId, "overdue" to "0", "price" to fmt(t?.price ?: 0.0), "state" to m.state,
        "submitTime" to (t?.submitTime ?: "0"), "taskId" to m.taskId, "title" to (t?.title ?: ""), "userId" to (t?.userId ?: ""),
        "content" to m.content, "pic" to m.pic, "memberId" to m.userId, "memberPic" to (userOf(m.userId)?.headPic ?: "")
    )
}

internal fun BackendServer.taskRoutes() {
    fun ownTask(c: Call, u: UserRec): TaskRec = taskList.find { it.taskId == c["taskId"] && it.userId == u.userId } ?: fail("任务不存在")

    // type ("-1" or none = all; "101" the simple and "100" the complex kinds of the posting screen), state,
    // id/taskId, publisher userName, projectName, keyword; newest first or by price
    fun findTasks(c: Call, base: List<TaskRec>): List<TaskRec> {
        val type = c["type"]
        val kinds = mapOf("101" to listOf("5", "7", "4", "10", "6", "9"), "100" to listOf("1", "0", "3", "8", "2", "12"))
        val id = c["id"] ?: c["taskId"]
        val list = base.filter { t ->
            (type.isNullOrEmpty() || type == "-1" || t.type == type || kinds[type]?.contains(t.type) == true) && (c["state"].isNullOrEmpty() || t.state == c["state"]) &&
                (id.isNullOrEmpty() || t.taskId == id) &&
                (c["userName"].isNullOrEmpty() || userOf(t.userId)?.name?.contains(c["userName"]!!) == true) &&
                (c["projectName"].isNullOrEmpty() || t.name.contains(c["projectName"]!!)) &&
                (c["keyword"].isNullOrEmpty() || listOf(t.title, t.content, t.name).any { it.contains(c["keyword"]!!) })
        }
        return newest(list) { it.createTime }.let { if (c["sort"] == "price") it.sortedByDescending { t -> t.price } else it }
    }

    // ---- posting: typed fields, or the app's hand-built form with taskJson {"dataList":[{title,content,type}]} ----
    route("/api/task/addTask") { c ->
        val u = me(c)
        val title = c.need("title")
        val price = c.need("price").toDoubleOrNull()?.takeIf { it > 0 } ?: fail("请填写正确的单价")
        val num = c.need("taskNum").toIntOrNull()?.takeIf { it > 0 } ?: fail("请填写正确的数量")
        val steps: List<Map<String, Any?>> = c["taskJson"]?.takeIf { it.isNotBlank() }?.let { json ->
            try {
                gson.fromJson<Map<String, List<Map<String, Any?>>>>(json, object : TypeToken<Map<String, List<Map<String, Any?>>>>() {}.type)["dataList"]
            } catch (e: Exception) {
                fail("任务步骤格式错误")
            }
        } ?: emptyList()
        val cost = money(price * num)
        pay(u, cost, "发布任务：$title")
        val t = TaskRec(nextId(), u.userId, c["type"] ?: "9", c["name"] ?: "", title, c["content"] ?: "",
            c["submitTime"]?.ifEmpty { null } ?: "1", c["checkTime"]?.ifEmpty { null } ?: "3", c["review"] ?: "0", price, num, cost,
            c["link"] ?: "", c["guarantee"]?.toDoubleOrNull(), c["aReal"] ?: "0", picOf(c["pic"]), now())
        taskList.add(t)
        steps.forEachIndexed { i, s ->
            var content = s["content"]?.toString() ?: ""
            if (content.startsWith("data%3A", ignoreCase = true)) content = percentDecode(content, false)
            processList.add(ProcessRec(nextId(), t.taskId, i + 1, s["title"]?.toString() ?: "", picOf(content), s["type"]?.toString() ?: "0", now()))
        }
        ok(null, "发布成功")
    }

    // ---- lists and details ----
    route("/api/task/findTask") { c -> ok(page(findTasks(c, taskList).map { taskMap(it, meOrNull(c)) }, c)) }
    route("/api/task/findADTask") { c -> ok(page(findTasks(c, taskList.filter { it.type == "10" }).map { taskMap(it, meOrNull(c)) }, c)) }
    route("/api/task/findTaskByRecommend") { c ->
        ok(taskList.filter { it.aRecommend == "1" && it.state == "0" }.sortedByDescending { it.recommendTime }.map { taskMap(it, meOrNull(c)) })
    }
    route("/api/task/findTaskDetails") { c ->
        val t = taskList.find { it.taskId == c["taskId"] } ?: fail("任务不存在")
        ok(mapOf("task" to taskMap(t, meOrNull(c)), "taskProcessList" to processList.filter { it.taskId == t.taskId }.sortedBy { it.sort }.map {
            mapOf("content" to it.content, "createTime" to it.createTime.toString(), "sort" to it.sort, "taskId" to it.taskId,
                "taskProcessId" to it.taskProcessId, "title" to it.title, "type" to it.type)
        }))
    }
    route("/api/task/findTaskDetail") { c -> val u = me(c); ok(listOf(taskMap(ownTask(c, u), u))) }
    route("/api/task/findMyTask") { c ->
        val u = me(c)
        ok(newest(taskList.filter { it.userId == u.userId && (c["state"] == null || it.state == c["state"]) }) { it.createTime }.map { taskMap(it, u) })
    }
    route("/api/task/count") { c -> val u = me(c); ok(taskList.count { it.userId == u.userId }) }

    // ---- the publisher manages a task: more quota (num), higher price (price), or state 4 pause / 0 start / 3 take down ----
    route("/api/task/updateMyTask") { c ->
        val u = me(c)
        val t = ownTask(c, u)
        val num = c["num"]
        val price = c["price"]
        when {
            num != null -> {
                val n = num.toIntOrNull()?.takeIf { it > 0 } ?: fail("请填写正确的数量")
                val cost = money(n * t.price)
                pay(u, cost, "追加任务数量：${t.title}")
                t.taskNum += n
                t.imprest = money(t.imprest + cost)
                ok(null, "追加成功")
            }
            price != null -> {
                val p = price.toDoubleOrNull()?.takeIf { it > 0 } ?: fail("请填写正确的单价")
                val cost = money(p * surplus(t))
                pay(u, cost, "提高任务单价：${t.title}")
                t.price = money(t.price + p)
                t.imprest = money(t.imprest + cost)
                ok(null, "加价成功")
            }
            c["state"] == "4" -> { if (t.state != "0") fail("任务不在进行中"); t.state = "4"; ok(null, "已暂停") }
            c["state"] == "0" -> { if (t.state != "4") fail("任务未暂停"); t.state = "0"; ok(null, "已开启") }
            c["state"] == "3" -> {
                if (t.state == "3") fail("任务已下架")
                // the places nobody took are paid back to the top-up balance
                val left = surplus(t)
                val refund = money(left * t.price)
                t.state = "3"
                t.taskNum -= left
                t.imprest = money(t.imprest - refund)
                if (refund > 0) {
                    u.topupBalance = money(u.topupBalance + refund)
                    statementList.add(StatementRec(nextId(), u.userId, refund, "任务下架退款：${t.title}", now()))
                }
                ok(null, "已下架")
            }
            else -> fail("参数错误：state")
        }
    }

    // ---- workers: join (taskId, or the myTaskId of an earlier enrolment; a timed-out one is taken up again), do the steps, submit ----
    route("/api/myTask/enter") { c ->
        val u = me(c)
        val id = c.need("taskId")
        val t = taskList.find { it.taskId == id }
            ?: myTaskList.find { it.myTaskId == id }?.let { m -> taskList.find { it.taskId == m.taskId } } ?: fail("任务不存在")
        if (t.userId == u.userId) fail("不能报名自己发布的任务")
        if (t.state != "0") fail("任务已暂停或下架")
        val mine = myTaskList.filter { it.taskId == t.taskId && it.userId == u.userId }
        if (mine.any { it.state in ACTIVE }) fail("已报名该任务")
        // review "1": the publisher chose 仅一次
        if (t.review == "1" && mine.any { it.state in PASSED }) fail("该任务不能重复做")
        if (surplus(t) <= 0) fail("名额已满")
        val old = mine.find { it.state == EXPIRED }
        if (old != null) old.apply { state = "0"; createTime = now() } else myTaskList.add(MyTaskRec(nextId(), t.taskId, u.userId, now()))
        ok(null, "成功")
    }
    route("/api/myTask/submitTaskProcess") { c ->
        val u = me(c)
        val p = processList.find { it.taskProcessId == c["taskProcessId"] } ?: fail("任务步骤不存在")
        val m = myTaskList.find { it.taskId == p.taskId && it.userId == u.userId && it.state == "0" } ?: fail("请先报名该任务")
        val s = stepList.find { it.myTaskId == m.myTaskId && it.taskProcessId == p.taskProcessId }
            ?: StepRec(nextId(), m.myTaskId, p.taskProcessId, "", "").also { stepList.add(it) }
        s.content = c["content"] ?: ""
        s.pic = picOf(c["pic"])
        ok(null, "成功")
    }
    route("/api/myTask/submit") { c ->
        val u = me(c)
        val m = myTaskList.find { it.myTaskId == c["myTaskId"] && it.userId == u.userId } ?: fail("任务不存在")
        if (m.state != "0") fail("任务当前不能提交")
        m.state = "4"
        m.submitTime = now()
        ok(null, "成功")
    }
    // my enrolments of one task (taskId), or all of mine in a state ("101" the timed-out ones)
    route("/api/myTask/findMyTask") { c ->
        val u = me(c)
        val state = if (c["state"] == "101") EXPIRED else c["state"]
        val list = myTaskList.filter { it.userId == u.userId && if (c["taskId"] != null) it.taskId == c["taskId"] else it.state == state }
        ok(newest(list) { it.createTime }.map { myTaskMap(it) })
    }

    // ---- review by the publisher ----
    route("/api/myTask/findCheckMyTaskList") { c ->
        val u = me(c)
        val t = ownTask(c, u)
        ok(myTaskList.filter { it.taskId == t.taskId && it.state == "4" }.sortedBy { it.submitTime }.map { myTaskMap(it) })
    }
    // the steps a worker fills (types 4 and 5, and any step sent) with what was sent
    route("/api/myTask/findCheckMyTask") { c ->
        val u = me(c)
        val m = myTaskList.find { it.myTaskId == c["myTaskId"] } ?: fail("任务不存在")
        val t = taskList.first { it.taskId == m.taskId }
        if (t.userId != u.userId && m.userId != u.userId) fail("无权查看")
        val w = userOf(m.userId)!!
        val sent = stepList.filter { it.myTaskId == m.myTaskId }
        ok(processList.filter { p -> p.taskId == t.taskId && (p.type == "4" || p.type == "5" || sent.any { it.taskProcessId == p.taskProcessId }) }
            .sortedBy { it.sort }.map { p ->
                val s = sent.find { it.taskProcessId == p.taskProcessId }
                mapOf("content" to s?.content, "myTaskCreateTime" to m.createTime.toString(), "myTaskId" to m.myTaskId,
                    "myTaskProcessId" to (s?.myTaskProcessId ?: ""), "pic" to s?.pic, "taskProcessId" to p.taskProcessId,
                    "taskProcessSort" to p.sort.toString(), "taskProcessTitle" to p.title, "taskTitle" to t.title,
                    "userHeadPic" to w.headPic, "userId" to w.userId, "userPhone" to w.phone)
            })
    }
    // state "1" passes and pays the reward to the worker, "2" fails with the reason (content) and a picture
    route("/api/myTask/updateMyTask") { c ->
        val u = me(c)
        val m = myTaskList.find { it.myTaskId == c["myTaskId"] } ?: fail("任务不存在")
        val t = taskList.first { it.taskId == m.taskId }
        if (t.userId != u.userId) fail("无权审核该任务")
        if (m.state != "4") fail("该任务不在审核中")
        when (c["state"]) {
            "1" -> { m.state = "1"; earn(userOf(m.userId)!!, t.price, "任务奖励：${t.title}") }
            "2" -> { m.state = "2"; m.content = c["content"]; m.pic = picOf(c["pic"]) }
            else -> fail("参数错误：state")
        }
        m.checkTime = now()
        ok(null, "审核成功")
    }

    // ---- comments: the app sends a grade 4/3/2, kept as type 0 good / 1 neutral / 2 bad; credit +1/0/-2 to the publisher ----
    route("/api/taskComment/addTaskComment") { c ->
        val u = me(c)
        val m = myTaskList.find { it.taskId == c["taskId"] && it.userId == u.userId && it.state == "1" } ?: fail("完成任务后才能评价")
        val type = 4 - (c.need("type").toIntOrNull()?.takeIf { it in 2..4 } ?: fail("参数错误：type"))
        commentList.add(CommentRec(nextId(), m.taskId, u.userId, type.toString(), c["content"] ?: "", now()))
        m.state = "5"
        taskList.find { it.taskId == m.taskId }?.let { t -> userOf(t.userId)?.let { it.creditPoints += intArrayOf(1, 0, -2)[type] } }
        ok(null, "评价成功")
    }
    route("/api/taskComment/findTaskComment") { c ->
        ok(page(newest(commentList.filter { it.taskId == c["taskId"] }) { it.createTime }.map {
            val w = userOf(it.userId)
            mapOf("content" to it.content, "createTime" to it.createTime.toString(), "headPic" to (w?.headPic ?: ""),
                "phone" to (w?.phone ?: ""), "taskCommentId" to it.taskCommentId, "taskId" to it.taskId, "type" to it.type,
                "userId" to it.userId, "username" to (w?.name ?: ""))
        }, c))
    }

    // ---- browse (advert, type "10") tasks: a browse is credited once per user ----
    route("/api/myTask/ADTask") { c ->
        val u = me(c)
        val t = taskList.find { it.taskId == c["taskId"] && it.type == "10" } ?: fail("任务不存在")
        if (t.userId == u.userId) fail("不能浏览自己发布的任务")
        if (browseList.any { it.taskId == t.taskId && it.userId == u.userId }) fail("已浏览过该任务")
        if (t.state != "0" || surplus(t) <= 0) fail("任务已结束")
        browseList.add(BrowseRec(nextId(), t.taskId, u.userId, now()))
        earn(u, t.price, "浏览任务奖励：${t.title}")
        ok(null, "浏览完成，获得${fmt(t.price)}元")
    }

    // ---- paid services for one's own task ----
    route("/api/user/recommend") { c ->
        val u = me(c)
        val t = ownTask(c, u)
        pay(u, if (u.aVip == "1") BackendServer.RECOMMEND_PRICE / 2 else BackendServer.RECOMMEND_PRICE, "首页推荐：${t.title}")
        t.aRecommend = "1"
        t.recommendTime = now()
        ok(null, "推荐成功")
    }
    route("/api/task/addBrowseTask") { c ->
        val u = me(c)
        val t = ownTask(c, u)
        pay(u, BackendServer.BROWSE_PRICE, "浏览曝光：${t.title}")
        t.browseCount += BackendServer.BROWSE_PACK
        ok(null, "购买成功")
    }
    route("/api/redPacket/add") { c ->
        val u = me(c)
        val t = ownTask(c, u)
        val price = c.need("price").toDoubleOrNull()?.takeIf { it > 0 } ?: fail("红包金额有误")
        val num = c.need("num").toIntOrNull()?.takeIf { it > 0 } ?: fail("红包数量有误")
        pay(u, price, "红包：${t.title}")
        redPacketList.add(RedPacketRec(nextId(), u.userId, t.taskId, money(price), num, now()))
        ok(null, "红包设置成功")
    }
    route("/api/redPacket/list") { c ->
        ok(page(newest(redPacketList) { it.createTime }.map {
            mapOf("redPacketId" to it.redPacketId, "phone" to (userOf(it.userId)?.phone ?: ""), "taskId" to it.taskId, "price" to it.price,
                "num" to it.num, "createTime" to it.createTime, "userId" to it.userId,
                "title" to (taskList.find { t -> t.taskId == it.taskId }?.title ?: ""))
        }, c))
    }

    // ---- daily tasks: accepted today, done when taskSum passed reviews follow; state "2" once the day is over ----
    fun dailyState(d: MyDailyRec) = if (d.state == "0" && day(d.createTime) < today()) "2" else d.state
    fun doneSum(d: MyDailyRec, def: DailyTaskDef) =
        minOf(def.taskSum, myTaskList.count { it.userId == d.userId && it.state in PASSED && (it.checkTime ?: 0) >= d.createTime })
    fun dailyMap(def: DailyTaskDef, d: MyDailyRec?) = mapOf(
        "commission" to def.commission, "content" to def.content, "createTime" to (d?.createTime ?: def.createTime),
        "dailyTaskId" to def.dailyTaskId, "doneSum" to d?.let { doneSum(it, def) }, "myDailyTaskId" to d?.myDailyTaskId,
        "num" to myDailyList.count { it.dailyTaskId == def.dailyTaskId }, "state" to d?.let { dailyState(it) },
        "taskSum" to def.taskSum, "title" to def.title, "userId" to d?.userId, "aShow" to "1"
    )
    // state "3": the tasks not accepted today; "0"/"1"/"2": mine in that state
    route("/api/dailyTask/getMy") { c ->
        val u = me(c)
        val mine = myDailyList.filter { it.userId == u.userId }
        val rows = if (c["state"] == "3") {
            dailyDefs.filter { def -> mine.none { it.dailyTaskId == def.dailyTaskId && day(it.createTime) == today() } }.map { dailyMap(it, null) }
        } else {
            newest(mine.filter { dailyState(it) == c["state"] }) { it.createTime }.mapNotNull { d ->
                dailyDefs.find { it.dailyTaskId == d.dailyTaskId }?.let { dailyMap(it, d) }
            }
        }
        ok(page(rows, c))
    }
    route("/api/dailyTask/add") { c ->
        val u = me(c)
        val def = dailyDefs.find { it.dailyTaskId == c["dailyTaskId"] } ?: fail("任务不存在")
        if (myDailyList.any { it.userId == u.userId && it.dailyTaskId == def.dailyTaskId && day(it.createTime) == today() }) fail("今天已领取该任务")
        myDailyList.add(MyDailyRec(nextId(), def.dailyTaskId, u.userId, now()))
        ok(null, "领取成功")
    }
    route("/api/dailyTask/update") { c ->
        val u = me(c)
        val d = myDailyList.find { it.myDailyTaskId == c["myDailyTaskId"] && it.userId == u.userId } ?: fail("任务不存在")
        val def = dailyDefs.first { it.dailyTaskId == d.dailyTaskId }
        if (dailyState(d) != "0") fail("任务已结束")
        if (doneSum(d, def) < def.taskSum) fail("任务未完成")
        earn(u, def.commission, "每日任务奖励：${def.title}")
        d.state = "1"
        ok(null, "领取成功")
    }

    // ---- newcomer tasks: share once, pass 1, 5, 8 tasks; each reward taken once ----
    fun passedCount(u: UserRec) = myTaskList.count { it.userId == u.userId && it.state in PASSED }
    route("/api/newTask/findStatus") { c ->
        val u = me(c)
        val flags = BackendServer.NEWCOMER_REWARDS.keys.associateWith { if (it in u.claimed) "1" else "0" }
        ok(flags + mapOf("shareCount" to u.shareCount, "taskCount" to passedCount(u)))
    }
    route("/api/newTask/updateStatus") { c ->
        val u = me(c)
        val key = BackendServer.NEWCOMER_REWARDS.keys.find { c[it] != null } ?: fail("参数错误")
        if (key in u.claimed) fail("已领取过该奖励")
        val (need, reward) = BackendServer.NEWCOMER_REWARDS.getValue(key)
        if ((if (key == "share1") u.shareCount else passedCount(u)) < need) fail("任务未完成")
        u.claimed.add(key)
        earn(u, reward, "新手任务奖励")
        ok(null, "领取成功")
    }
    route("/api/newTask/addShareCount") { c -> me(c).shareCount++; ok(null, "分享成功") }
}
