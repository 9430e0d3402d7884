package com.teltevex.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Base64
import java.util.Random
import java.util.logging.Level
import java.util.logging.Logger
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/**
 * Stand-in for the app's REST backend: the service that `com.teltevex.app.api.ApiService` talks to
 * (the real one can't be had here). A small working server on okhttp's MockWebServer with a
 * Dispatcher, in-process on 127.0.0.1 and a free port, with in-memory state; every answer is
 * computed from that state and the requests received before. The app reaches it through the system
 * property `api.base.url` = [baseUrl].
 *
 * Wire: every ApiService path answers HTTP 200 with `{"code":Int,"msg":String,"data":...}`: code 0
 * on success, [CODE_BALANCE] (210) where a payment from the balance can't be made, [CODE_LOGIN]
 * (401, "请先登录") where a call needs a user and `Authorization: Bearer <token>` names none, 106 for
 * a wrong verification code, 1 for any other refusal (its message says why). No user is needed by
 * the /auth paths, banners, notices, task lists, details and comments, browse tasks, red packets, ranking,
 * blacklist, feedback lists and check-in statistics. Lists page with
 * pageNo/pageSize (`PageSize` too) and are `[]` when empty. Form fields holding a
 * `data:image/...;base64,` string (also steps inside taskJson) are stored and replaced by a
 * relative path such as "/upload/1005.jpg", served back by GET; unknown paths answer 404.
 * `/auth/refreshMsm2`, `/auth/loginByVerification2`, `/auth/wxLogin2` take `map1` (form-decoded,
 * percent-decoded once more, Base64, AES/CBC/PKCS5Padding with the app's key and IV: the JSON of the
 * parameters) and answer the Base64 text of the encrypted envelope.
 * Payments take the top-up balance first, then the cash balance; earnings go to the cash balance;
 * every movement is a statement row. Prices: [VIP_PRICE], [RECOMMEND_PRICE] (half for VIPs),
 * [BROWSE_PRICE] per [BROWSE_PACK] views, [CLOCK_PRICE] per clock-in, newcomer and invitation rewards
 * in [NEWCOMER_REWARDS] and [INVITE_REWARD]. A payment order (/api/pay/addOrders) is never paid here.
 *
 * Caller's API (tests and the start):
 * - [instance] (started lazily), [baseUrl], [reset] (forget everything, the clock too), [now] (the
 *   server's clock, replaceable to move to another day or past an enrolment's submitTime hours).
 * - Codes "sent": [imageCode] (last captcha PNG from /auth/getImage), [smsCode] (last SMS code of a
 *   phone), [wxUnionId] (the unionid a WeChat `code` stands for).
 * - Users: [addUser], [setInviter], [tokenOf] (log in without the UI), [bindWeChat].
 * - Seeds (the server seeds nothing itself): [putFile], [addBanner], [addNotice], [addDailyTask],
 *   [setLatestVersion], [addBlacklist].
 * - Reads (snapshots of the records in Records.kt): [user], [userById], [tasks], [processes],
 *   [myTasks], [steps], [comments], [browses], [redPackets], [messages], [feedbacks],
 *   [feedbackComments], [reports], [withdrawals], [orders], [fans], [clocks], [signs],
 *   [myDailyTasks], [file], and [requests]: (path, decoded form fields) of every request received
 *   (for the AES endpoints the decrypted parameters, plus map1 as received), file downloads included.
 */
class BackendServer private constructor() {

    companion object {
        /** The one server of this JVM, started on first use. */
        val instance: BackendServer by lazy { BackendServer().also { it.start() } }

        const val CODE_BALANCE = 210
        const val CODE_LOGIN = 401
        const val CODE_VERIFY = 106
        const val VIP_PRICE = 30.0
        const val RECOMMEND_PRICE = 10.0
        const val BROWSE_PRICE = 10.0
        const val BROWSE_PACK = 500
        const val CLOCK_PRICE = 1.0
        const val INVITE_REWARD = 1.0
        /** Newcomer task -> (count needed, reward): share1 counts shares, the others passed tasks. */
        val NEWCOMER_REWARDS = mapOf("share1" to (1 to 0.1), "task1" to (1 to 1.0), "task5" to (5 to 1.0), "task8" to (8 to 2.0))
        private val AES_PATHS = setOf("/auth/refreshMsm2", "/auth/loginByVerification2", "/auth/wxLogin2")
    }

    private val server = MockWebServer()
    lateinit var baseUrl: String
        private set

    /** The server's clock (epoch ms); a test may replace it to move to another day or past a deadline. */
    var now: () -> Long = { System.currentTimeMillis() }

    internal val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    internal val rnd = Random()
    internal val routes = HashMap<String, (Call) -> Reply>()

    // ---- state ----
    private var counter = 1000
    internal val userList = ArrayList<UserRec>()
    internal val tokens = HashMap<String, String>()
    internal val smsCodes = HashMap<String, String>()
    internal val taskList = ArrayList<TaskRec>()
    internal val processList = ArrayList<ProcessRec>()
    internal val myTaskList = ArrayList<MyTaskRec>()
    internal val stepList = ArrayList<StepRec>()
    internal val commentList = ArrayList<CommentRec>()
    internal val browseList = ArrayList<BrowseRec>()
    internal val redPacketList = ArrayList<RedPacketRec>()
    internal val messageList = ArrayList<MessageRec>()
    internal val feedbackList = ArrayList<FeedbackRec>()
    internal val feedbackCommentList = ArrayList<FeedbackCommentRec>()
    internal val reportList = ArrayList<ReportRec>()
    internal val withdrawList = ArrayList<WithdrawRec>()
    internal val statementList = ArrayList<StatementRec>()
    internal val orderList = ArrayList<OrderRec>()
    internal val fanList = ArrayList<FanRec>()
    internal val clockList = ArrayList<ClockRec>()
    internal val signList = ArrayList<SignRec>()
    internal val dailyDefs = ArrayList<DailyTaskDef>()
    internal val myDailyList = ArrayList<MyDailyRec>()
    internal val bannerList = ArrayList<BannerRec>()
    internal val noticeList = ArrayList<NoticeRec>()
    internal val blacklistList = ArrayList<BlacklistRec>()
    internal var version: VersionRec? = null
    internal val files = HashMap<String, FileRec>()
    private val requestList = ArrayList<Pair<String, Map<String, String>>>()

    /** Code of the last captcha generated by /auth/getImage. */
    @Volatile
    var imageCode: String? = null

    private fun start() {
        System.setProperty("java.awt.headless", "true")
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        authRoutes()
        userRoutes()
        taskRoutes()
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        })
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        baseUrl = "http://127.0.0.1:${server.port}"
    }

    /** Forgets all state (users, tasks, money, seeds, codes, the request log). */
    @Synchronized
    fun reset() {
        counter = 1000
        listOf(userList, taskList, processList, myTaskList, stepList, commentList, browseList, redPacketList,
            messageList, feedbackList, feedbackCommentList, reportList, withdrawList, statementList, orderList,
            fanList, clockList, signList, dailyDefs, myDailyList, bannerList, noticeList,
            blacklistList, requestList).forEach { it.clear() }
        tokens.clear(); smsCodes.clear(); files.clear()
        version = null
        imageCode = null
        now = { System.currentTimeMillis() }
    }

    // ---- the caller's API ----

    /** The last SMS code "sent" to [phone]. */
    @Synchronized
    fun smsCode(phone: String): String? = smsCodes[phone]

    /** The WeChat unionid that the authorization `code` stands for. */
    fun wxUnionId(code: String): String = "union-$code"

    /** Registers [phone] (or updates it if known) and returns its userId. */
    @Synchronized
    fun addUser(phone: String, name: String = "用户" + phone.takeLast(4), cashBalance: Double = 0.0,
                topupBalance: Double = 0.0, inviterPhone: String? = null): String {
        val u = userList.find { it.phone == phone } ?: register(phone)
        u.name = name
        u.cashBalance = cashBalance
        u.topupBalance = topupBalance
        if (inviterPhone != null) setInviter(phone, inviterPhone)
        return u.userId
    }

    /** Makes [inviterPhone]'s user the inviter of [phone]'s user (both registered if new). */
    @Synchronized
    fun setInviter(phone: String, inviterPhone: String) {
        val inviter = userList.find { it.phone == inviterPhone } ?: register(inviterPhone)
        (userList.find { it.phone == phone } ?: register(phone)).inviterId = inviter.userId
    }

    /** Logs [phone] in (registering it on first use) and returns the token for `Authorization: Bearer`. */
    @Synchronized
    fun tokenOf(phone: String): String = login(userList.find { it.phone == phone } ?: register(phone))

    /** Binds the WeChat account of authorization `code` to [phone], as logging in with its unionid does. */
    @Synchronized
    fun bindWeChat(code: String, phone: String) {
        (userList.find { it.phone == phone } ?: register(phone)).unionId = wxUnionId(code)
    }

    /** Stores a file served by GET and returns its relative path. */
    @Synchronized
    fun putFile(bytes: ByteArray, contentType: String = "image/png"): String {
        val ext = when (contentType) { "image/jpeg" -> "jpg"; "application/vnd.android.package-archive" -> "apk"; else -> contentType.substringAfter('/') }
        val path = "/upload/${nextId()}.$ext"
        files[path] = FileRec(contentType, bytes)
        return path
    }

    /** A banner (type "1") or home advert (type "2"); [path] relative (see [putFile]) or a full URL. */
    @Synchronized
    fun addBanner(type: String, path: String, link: String? = null, name: String = ""): String =
        nextId().also { bannerList.add(BannerRec(it, type, path, link, name)) }

    @Synchronized
    fun addNotice(title: String, content: String, top: Boolean, show: Boolean = true): String =
        nextId().also { noticeList.add(NoticeRec(it, title, content, if (top) "1" else "0", if (show) "1" else "0", now())) }

    /** A daily task: finish [taskSum] tasks (passed reviews) after accepting it to earn [commission]. */
    @Synchronized
    fun addDailyTask(title: String, commission: Double, taskSum: Int, content: String = ""): String =
        nextId().also { dailyDefs.add(DailyTaskDef(it, title, content, commission, taskSum, now())) }

    /** The version /auth/version/get offers; its [apk] is served by GET under the answer's `file`. */
    @Synchronized
    fun setLatestVersion(versionNum: Int, versionName: String, content: String, compulsory: Boolean, apk: ByteArray) {
        val file = putFile(apk, "application/vnd.android.package-archive")
        version = VersionRec(nextId(), versionNum, versionName, content, if (compulsory) "1" else "0", file,
            String.format("%.2f", apk.size / 1048576.0), now())
    }

    /** Puts [phone]'s user on the blacklist; [recoverTime] 0 = banned for good. */
    @Synchronized
    fun addBlacklist(phone: String, illegal: String, punish: String, recoverTime: Long = 0L): String {
        val u = userList.find { it.phone == phone } ?: register(phone)
        return nextId().also { blacklistList.add(BlacklistRec(it, u.userId, phone, illegal, punish, recoverTime, now())) }
    }

    // ---- reads for assertions ----
    @Synchronized fun user(phone: String): UserRec? = userList.find { it.phone == phone }
    @Synchronized fun userById(userId: String): UserRec? = userList.find { it.userId == userId }
    val tasks: List<TaskRec> get() = snap(taskList)
    val processes: List<ProcessRec> get() = snap(processList)
    val myTasks: List<MyTaskRec> get() = snap(myTaskList)
    val steps: List<StepRec> get() = snap(stepList)
    val comments: List<CommentRec> get() = snap(commentList)
    val browses: List<BrowseRec> get() = snap(browseList)
    val redPackets: List<RedPacketRec> get() = snap(redPacketList)
    val messages: List<MessageRec> get() = snap(messageList)
    val feedbacks: List<FeedbackRec> get() = snap(feedbackList)
    val feedbackComments: List<FeedbackCommentRec> get() = snap(feedbackCommentList)
    val reports: List<ReportRec> get() = snap(reportList)
    val withdrawals: List<WithdrawRec> get() = snap(withdrawList)
    val orders: List<OrderRec> get() = snap(orderList)
    val fans: List<FanRec> get() = snap(fanList)
    val clocks: List<ClockRec> get() = snap(clockList)
    val signs: List<SignRec> get() = snap(signList)
    val myDailyTasks: List<MyDailyRec> get() = snap(myDailyList)
    val requests: List<Pair<String, Map<String, String>>> get() = snap(requestList)
    @Synchronized fun file(path: String): ByteArray? = files[path]?.bytes

    @Synchronized
    private fun <T> snap(list: List<T>): List<T> = list.toList()

    // ---- helpers for the routes ----

    internal fun nextId(): String = (++counter).toString()

    internal fun register(phone: String): UserRec =
        UserRec(nextId(), phone, "用户" + phone.takeLast(4), now()).also { userList.add(it) }

    internal fun login(u: UserRec): String {
        val token = "tk" + nextId() + java.lang.Long.toHexString(rnd.nextLong())
        tokens[token] = u.userId
        return token
    }

    internal fun route(path: String, handler: (Call) -> Reply) {
        routes[path] = handler
    }

    /** The user the call's token names, or a refusal asking to log in. */
    internal fun me(c: Call): UserRec {
        val token = c.auth?.removePrefix("Bearer")?.trim()
        return tokens[token]?.let { id -> userList.find { it.userId == id } } ?: fail("请先登录", CODE_LOGIN)
    }

    internal fun meOrNull(c: Call): UserRec? = try { me(c) } catch (e: Refusal) { null }

    internal fun day(ms: Long): LocalDate = Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate()

    internal fun dayStart(d: LocalDate): Long = d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()

    internal fun money(v: Double): Double = Math.round(v * 100) / 100.0

    /** Pays [amount] from [u]'s balances (top-up first), or refuses with 210. */
    internal fun pay(u: UserRec, amount: Double, content: String) {
        val a = money(amount)
        if (u.topupBalance + u.cashBalance < a - 0.001) fail("余额不足，请先充值", CODE_BALANCE)
        val fromTopup = minOf(a, u.topupBalance)
        u.topupBalance = money(u.topupBalance - fromTopup)
        u.cashBalance = money(u.cashBalance - (a - fromTopup))
        statementList.add(StatementRec(nextId(), u.userId, -a, content, now()))
    }

    /** Adds [amount] to [u]'s cash balance. */
    internal fun earn(u: UserRec, amount: Double, content: String) {
        u.cashBalance = money(u.cashBalance + amount)
        statementList.add(StatementRec(nextId(), u.userId, money(amount), content, now()))
    }

    /** One page of [list] by the call's pageNo and pageSize (or PageSize); all of it without them. */
    internal fun <T> page(list: List<T>, c: Call): List<T> {
        val size = (c["pageSize"] ?: c["PageSize"])?.toIntOrNull() ?: return list
        val no = c["pageNo"]?.toIntOrNull() ?: 1
        return list.drop((no - 1).coerceAtLeast(0) * size).take(size)
    }

    /** Stores a `data:image/...;base64,` string and returns its relative path. */
    internal fun storePicture(dataUri: String): String {
        val type = dataUri.substringAfter("data:").substringBefore(';')
        return putFile(Base64.getMimeDecoder().decode(dataUri.substringAfter(',')), type)
    }

    internal fun picOf(v: String?): String = if (v != null && v.startsWith("data:image/")) storePicture(v) else v ?: ""

    // ---- transport ----

    private fun handle(r: RecordedRequest): MockResponse {
        val target = r.path ?: "/"
        val path = target.substringBefore('?')
        val fields = LinkedHashMap<String, String>()
        if (target.contains('?')) parseForm(target.substringAfter('?'), fields)
        val body = r.body.readUtf8()
        if (body.isNotEmpty() && r.getHeader("Content-Type")?.contains("json") != true) parseForm(body, fields)
        synchronized(this) {
            val aes = path in AES_PATHS
            val params: Map<String, String> = if (aes) decodeMap1(fields["map1"]) + ("map1" to (fields["map1"] ?: "")) else fields
            requestList.add(path to params)
            if (r.method == "GET") files[path]?.let {
                return MockResponse().setHeader("Content-Type", it.contentType).setBody(Buffer().write(it.bytes))
            }
            if (path == "/auth/getImage") return captcha()
            val handler = routes[path] ?: return MockResponse().setResponseCode(404)
            expire()
            val reply = try {
                handler(Call(path, params, r.getHeader("Authorization")))
            } catch (e: Refusal) {
                Reply(e.code, e.message ?: "", null)
            }
            val json = gson.toJson(mapOf("code" to reply.code, "msg" to reply.msg, "data" to reply.data))
            return MockResponse().setHeader("Cache-Control", "no-store")
                .setHeader("Content-Type", if (aes) "text/plain; charset=utf-8" else "application/json; charset=utf-8")
                .setBody(if (aes) encrypt(json) else json)
        }
    }

    /** map1 as the app sends it: form-decoded already, percent-decoded once more, then AES; the JSON of the parameters. */
    private fun decodeMap1(map1: String?): Map<String, String> = try {
        gson.fromJson(decrypt(percentDecode(map1 ?: "", false)), object : TypeToken<Map<String, String>>() {}.type)
    } catch (e: Exception) {
        emptyMap()
    }

    private fun cipher(mode: Int): Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
        init(mode, SecretKeySpec("teltevexAesKey16".toByteArray(), "AES"), IvParameterSpec("teltevexAesIv016".toByteArray()))
    }

    internal fun decrypt(base64: String): String =
        String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(base64)), Charsets.UTF_8)

    internal fun encrypt(json: String): String =
        Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(json.toByteArray(Charsets.UTF_8)))

    private fun parseForm(s: String, into: MutableMap<String, String>) {
        for (pair in s.split('&')) {
            if (pair.isEmpty()) continue
            into[percentDecode(pair.substringBefore('='), true)] = percentDecode(pair.substringAfter('=', ""), true)
        }
    }

    /** %XX escapes to UTF-8 bytes (a stray % stays as it is); '+' is a space in form encoding. */
    internal fun percentDecode(s: String, plusIsSpace: Boolean): String {
        val out = ByteArrayOutputStream()
        val run = StringBuilder()
        var i = 0
        while (i < s.length) {
            val ch = s[i]
            val hi = if (ch == '%' && i + 2 < s.length) Character.digit(s[i + 1], 16) else -1
            val lo = if (hi >= 0) Character.digit(s[i + 2], 16) else -1
            if (lo >= 0) {
                out.write(run.toString().toByteArray(Charsets.UTF_8)); run.setLength(0)
                out.write(hi * 16 + lo)
                i += 3
                continue
            }
            run.append(if (ch == '+' && plusIsSpace) ' ' else ch)
            i++
        }
        out.write(run.toString().toByteArray(Charsets.UTF_8))
        return String(out.toByteArray(), Charsets.UTF_8)
    }

    /** A PNG of four new digits, drawn as seven-segment figures (no fonts needed); the code is kept in [imageCode]. */
    private fun captcha(): MockResponse {
        val code = (1..4).map { rnd.nextInt(10) }.joinToString("")
        imageCode = code
        val img = BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color(236, 240, 246)
        g.fillRect(0, 0, 120, 44)
        g.color = Color(30, 60, 150)
        // segments a b c d e f g, as bits of each digit
        val seg = intArrayOf(0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F)
        code.forEachIndexed { i, ch ->
            val x = 12 + i * 27
            val y = 6
            val w = 16
            val h = 14
            val bits = seg[ch - '0']
            if (bits and 1 != 0) g.fillRect(x, y, w, 3)
            if (bits and 2 != 0) g.fillRect(x + w - 3, y, 3, h)
            if (bits and 4 != 0) g.fillRect(x + w - 3, y + h, 3, h)
            if (bits and 8 != 0) g.fillRect(x, y + 2 * h - 3, w, 3)
            if (bits and 16 != 0) g.fillRect(x, y + h, 3, h)
            if (bits and 32 != 0) g.fillRect(x, y, 3, h)
            if (bits and 64 != 0) g.fillRect(x, y + h - 1, w, 3)
        }
        g.dispose()
        val out = ByteArrayOutputStream()
        ImageIO.write(img, "png", out)
        return MockResponse().setHeader("Content-Type", "image/png").setHeader("Cache-Control", "no-store")
            .setBody(Buffer().write(out.toByteArray()))
    }
}

/** One request as a route sees it: decoded fields and the Authorization header. */
internal class Call(val path: String, val fields: Map<String, String>, val auth: String?) {
    operator fun get(key: String): String? = fields[key]

    /** A field that must be present and not empty. */
    fun need(key: String): String = fields[key]?.takeIf { it.isNotEmpty() } ?: fail("参数错误：缺少$key")
}

internal class Reply(val code: Int, val msg: String, val data: Any?)

internal class Refusal(val code: Int, msg: String) : Exception(msg)

internal fun ok(data: Any? = null, msg: String = "成功") = Reply(0, msg, data)

internal fun fail(msg: String, code: Int = 1): Nothing = throw Refusal(code, msg)
