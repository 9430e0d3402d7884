/*
 * Declares the HTTP endpoints of a task-and-reward backend as a Retrofit interface. They cover
 * login and registration, task browsing, joining, submitting and publishing, sign-ins, wallets and
 * withdrawals, friends and fans, reports, feedback and messages. Most methods are suspend
 * functions that send form-encoded fields and return the server envelope ApiResponse, typed by the
 * data each endpoint yields. A few return a raw Call<ResponseBody> that the caller must execute or
 * enqueue and parse itself. Each authenticated call takes the token string as an explicit
 * Authorization argument, so callers must first obtain a Token from a login method and keep it
 * current through refreshToken.
 */
package com.teltevex.app.api

import com.teltevex.app.data.ADTask
import com.teltevex.app.data.ApiResponse
import com.teltevex.app.data.ApkUpdateData
import com.teltevex.app.data.BannerData
import com.teltevex.app.data.Blacklist
import com.teltevex.app.data.CheckInStatistics
import com.teltevex.app.data.DailyTaskData
import com.teltevex.app.data.FansData
import com.teltevex.app.data.Feedback
import com.teltevex.app.data.FeedbackComment
import com.teltevex.app.data.FriendData
import com.teltevex.app.data.InviteRewardStatus
import com.teltevex.app.data.Message
import com.teltevex.app.data.MyCheckInState
import com.teltevex.app.data.MyTask
import com.teltevex.app.data.NewComerTaskStatus
import com.teltevex.app.data.Notice
import com.teltevex.app.data.RedPackData
import com.teltevex.app.data.ReportData
import com.teltevex.app.data.ReviewTask
import com.teltevex.app.data.RewardTask
import com.teltevex.app.data.SimpleTask
import com.teltevex.app.data.SysParam
import com.teltevex.app.data.Task
import com.teltevex.app.data.TaskComment
import com.teltevex.app.data.TaskX
import com.teltevex.app.data.Token
import com.teltevex.app.data.TransactionStatement
import com.teltevex.app.data.User
import com.teltevex.app.data.WithdrawRecordData

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Retrofit implements this interface at runtime through Retrofit.create, turning each annotation
 * into a request. Every path starts with a slash, so it resolves against the host root of the base
 * URL, and any path segment in the base URL is dropped. For the suspend methods, a non-2xx HTTP
 * status surfaces as a thrown HttpException and a network failure as an IOException. A call site
 * therefore has to catch both and then still check the ApiResponse envelope it gets back.
 */
interface ApiService {
// --- User Authentication ---
    @GET("/auth/refresh")
    suspend fun refreshToken(
        @Header("Authorization") authorization: String
    ): ApiResponse<Token>

    // 用户密码登录
    @FormUrlEncoded
    @POST("/auth/login")
    suspend fun loginWithPassword(
        @Field("phone") phone: String,
        @Field("password") password: String
    ): ApiResponse<Token>

    // 获取验证码图片
    @GET("/auth/getImage")
    fun getVerifyCodeBitmap(): Call<ResponseBody>

    // 用户验证码登录

    @FormUrlEncoded
    @POST("/auth/loginByVerification")
    suspend fun loginWithSmsCode(
        @Field("phone") phone: String,
        @Field("code") code: String,
    ): ApiResponse<Token>


    /**
     * Second login variant that posts everything in a single form field named map1 instead of
     * separate phone and code fields. It is not a suspend function: it returns a
     * Call<ResponseBody>, so nothing is sent until the caller runs execute (blocking, so off the
     * main thread) or enqueue. The body comes back unparsed, so the caller reads and closes it.
     * loginWithWechat, by contrast, reuses /auth/loginByVerification and adds a unionid field to
     * phone and code.
     */
    @FormUrlEncoded
    @POST("/auth/loginByVerification2")
    fun loginWithSmsCode2(
        @Field("map1") map1: String,
    ): Call<ResponseBody>

    // 用户注册
    @FormUrlEncoded
    @POST("/auth/register")
    suspend fun signup(
        @Field("phone") phone: String,
        @Field("password") password: String,
        @Field("code") verifyCode: String,
    ): ApiResponse<Token>

    // 获取(忘记密码、注册和登录的)验证码
    @FormUrlEncoded
    @POST("/auth/refreshMsm")
    suspend fun getSmsCode(
        @Header("cookie") sessionId: String,
        @Field("phone") phone: String,
        @Field("type") type: String
    ): ApiResponse<*>

    //    获取(忘记密码、注册和登录的)验证码2
    @POST("/auth/refreshMsm2")
    fun getSmsCode2(@Body map1: RequestBody): Call<ResponseBody>

    // 使用微信登录
    @FormUrlEncoded
    @POST("/auth/wxLogin")
    suspend fun wxLogin(
        @Header("Authorization") authorization: String,
        @Field("code") code: String,
        @Field("state") state: String
    ): ApiResponse<Token>

    /**
     * Like loginWithSmsCode2, this WeChat login variant packs its input into one map1 form field
     * and returns the raw response body via a Call. wxLogin instead sends code and state
     * separately with an Authorization header and gets a parsed ApiResponse<Token>. No header is
     * sent here, so the request does not depend on an existing session. The caller must execute or
     * enqueue the Call and is responsible for closing the returned ResponseBody.
     */
    @FormUrlEncoded
    @POST("/auth/wxLogin2")
    fun wxLogin2(
        @Field("map1") map1: String
    ): Call<ResponseBody>

    // 手机号授权登录
    @FormUrlEncoded
    @POST("/auth/loginByVerification")
    suspend fun loginWithWechat(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("unionid") unionId: String
    ): ApiResponse<Token>

    //F2 系统参数

    // 获取系统参数
    @GET("/auth/getSysParam")
    suspend fun getSysParam(
    ): ApiResponse<MutableList<SysParam>>


    /**
     * Fetches APK update information without an Authorization header, so it can run before the
     * user logs in, as can getSysParam above. The response is parsed into ApkUpdateData; a missing
     * payload or a failed request is left for the caller to handle, since nothing here supplies a
     * fallback.
     */
    @GET("/auth/version/get")
    suspend fun checkUpdate(): ApiResponse<ApkUpdateData>

    //F4 任务管理模块模块
    // 任务列表
    @FormUrlEncoded
    @POST("/api/task/findTask")
    suspend fun getTasks(
        @Header("Authorization") authorization: String,
        @Field("pageNo") page: String,
        @Field("pageSize") pageSize: String,
        @Field("type") type: String,
        @Field("state") state: String,
        @Field("sort") sort: String? = null
    ): ApiResponse<MutableList<SimpleTask>>

    // 任务列表
    @FormUrlEncoded
    @POST("/api/task/findTask")
    suspend fun getTasks(
        @Header("Authorization") authorization: String,
        @Field("pageNo") page: String,
        @Field("pageSize") pageSize: String,
        @Field("state") state: String,
        @Field("sort") sort: String? = null
    ): ApiResponse<MutableList<SimpleTask>>

    // 任务搜索
    @FormUrlEncoded
    @POST("/api/task/findTask")
    suspend fun searchTask(
        @Header("Authorization") authorization: String,
        @Field("pageNo") page: String,
        @Field("pageSize") pageSize: String,
        @Field("type") type: String,
        @Field("state") state: String,
        @Field("id") id: String? = null,
        @Field("userName") userName: String? = null,
        @Field("projectName") projectName: String? = null,
        @Field("keyword") keyword: String? = null
    ): ApiResponse<MutableList<SimpleTask>>

    // 首页推荐任务列表
    @POST("/api/task/findTaskByRecommend")
    suspend fun getRecommendTasks(
        @Header("Authorization") authorization: String
    ): ApiResponse<MutableList<SimpleTask>>

    // 获取推广链接
    @GET("/api/user/promotion")
    suspend fun getPromotionLink(
        @Header("Authorization") authorization: String
    ): ApiResponse<String>

    // 获取网络图片
    @FormUrlEncoded
    @POST("/api/index/banner")
    suspend fun getBannerPost(
        @Header("Authorization") authorization: String,
        @Field("type") type: String
    ): ApiResponse<MutableList<BannerData>>

    //公告通知
    @POST("/api/index/notice")
    suspend fun getNotices(
        @Header("Authorization") authorization: String
    ): ApiResponse<MutableList<Notice>>

//    增加任务浏览数
    @FormUrlEncoded
    @POST("/api/task/addBrowseTask")
    suspend fun addBrowseForTask(
        @Header("Authorization") authorization: String,
        @Field("taskId") id: String
    ): ApiResponse<*>

    // 任务详情
    @FormUrlEncoded
    @POST("/api/task/findTaskDetails")
    suspend fun getTaskDetail(
        @Header("Authorization") authorization: String,
        @Field("taskId") taskId: String
    ): ApiResponse<Task>

    // F5 任务大厅模块

    // 申请任务
    @FormUrlEncoded
    @POST("/api/myTask/enter")
    suspend fun joinTask(
        @Header("Authorization") authorization: String,
        @Field("taskId") taskId: String
    ): ApiResponse<*>

    // 提交文本步骤
    @FormUrlEncoded
    @POST("/api/myTask/submitTaskProcess")
    suspend fun submitTextTaskProcess(
        @Header("Authorization") authorization: String,
        @Field("taskProcessId") processId: String,
        @Field("content") content: String,
        @Field("pic") pic: String = ""
    ): ApiResponse<*>

    // 提交图片步骤
    @FormUrlEncoded
    @POST("/api/myTask/submitTaskProcess")
    suspend fun submitPictureTaskProcess(
        @Header("Authorization") authorization: String,
        @Field("taskProcessId") processId: String,
        @Field("pic") pic: String
    ): ApiResponse<*>

    // 提交任务
    @FormUrlEncoded
    @POST("/api/myTask/submit")
    suspend fun submitTask(
        @Header("Authorization") authorization: String,
        @Field("myTaskId") myTaskId: String
    ): ApiResponse<*>

    // F6 任务发布模块

    // 发布任务
    @FormUrlEncoded
    @POST("/api/task/addTask")
    suspend fun postTask(
        @Header("Authorization") authorization: String,
        @Field("type") type: String,
        @Field("name") name: String,
        @Field("title") title: String,
        @Field("content") content: String,
        @Field("submitTime") submitTime: String,
        @Field("checkTime") checkTime: String,
        @Field("review") review: String,
        @Field("price") price: String,
        @Field("taskNum") taskNum: String,
        @Field("imprest") imprest: String,
        @Field("link") link: String,
        @Field("guarantee") guarantee: String,
        @Field("aReal") aReal: String,
        @Field("pic") pic: String,
        @Field("taskJson") taskJson: String
    ): ApiResponse<*>

    @POST("/api/task/addTask")
    suspend fun postTask(
        @Header("Authorization") authorization: String,
        @Body requestBody: RequestBody
    ): ApiResponse<*>


    // F7 个人中心模块


    // 用户信息
    @POST("/api/user/findUser")
    suspend fun getUserInfo(
        @Header("Authorization") authorization: String
    ): ApiResponse<User>

    // 修改用户信息
    @FormUrlEncoded
    @POST("/api/user/update")
    suspend fun updateUserInfo(
        @Header("Authorization") authorization: String,
        @Field("name") name: String,
        @Field("realName") realName: String,
        @Field("zfbNum") alipay: String,
        @Field("qqNum") qq: String,
        @Field("headPic") headPic: String
    ): ApiResponse<*>

    // 首笔任务奖励
    @FormUrlEncoded
    @POST("/api/inviteRewards/update")
    suspend fun getFriendFirstTaskReward(
        @Header("Authorization") authorization: String,
        @Field("firstTask") firstTask: String = "1",
    ): ApiResponse<*>

    // 首笔提现奖励
    @FormUrlEncoded
    @POST("/api/inviteRewards/update")
    suspend fun getFriendFirstWithdrawReward(
        @Header("Authorization") authorization: String,
        @Field("firstWithdraw") firstWithdraw: String = "1",
    ): ApiResponse<*>

    // 首次发布任务奖励
    @FormUrlEncoded
    @POST("/api/inviteRewards/update")
    suspend fun getFriendFirstNewTaskReward(
        @Header("Authorization") authorization: String,
        @Field("firstNewTask") firstNewTask: String = "1",
    ): ApiResponse<*>

    //任务账单
    @FormUrlEncoded
    @POST("/api/myAssets/rpstatement")
    suspend fun getMyTransactionStatement(
        @Header("Authorization") authorization: String,
        @Field("pageNo") page: String,
        @Field("pageSize") pageSize: String
    ): ApiResponse<MutableList<TransactionStatement>>

    // 账号充值
    @FormUrlEncoded
    @POST("/api/pay/addOrders")
    suspend fun topupBalance(
        @Header("Authorization") authorization: String,
        @Field("totalAmount") amount: String,
    ): ApiResponse<String>

    // 日常签到
    @POST("/api/sign/sign")
    suspend fun dailySign(
        @Header("Authorization") authorization: String,
    ): ApiResponse<*>

    //是否可以签到
    @POST("/api/sign/isSign")
    suspend fun canSign(
        @Header("Authorization") authorization: String,
    ): ApiResponse<Boolean>

    // 自定义时间打卡
    @FormUrlEncoded
    @POST("/api/sign/clock")
    suspend fun checkIn(
        @Header("Authorization") authorization: String,
        @Field("payType") payType: String,
    ): ApiResponse<*>

    // 是否可以打卡签到
    @POST("/api/sign/isClock")
    suspend fun canCheckIn(
        @Header("Authorization") authorization: String
    ): ApiResponse<Boolean>

    // 时间段打卡签到统计
    @FormUrlEncoded
    @POST("/api/sign/statistics")
    suspend fun getCheckInStatistics(
        @Header("Authorization") authorization: String,
        @Field("day") day: String
    ): ApiResponse<CheckInStatistics>

    //开启推荐
    @FormUrlEncoded
    @POST("/api/user/recommend")
    suspend fun buyRecommendService(
        @Header("Authorization") authorization: String,
        @Field("taskId") taskId: String,
    ): ApiResponse<*>

    //    粉丝列表
    @FormUrlEncoded
    @POST("/api/fansClub/fansClubList")
    suspend fun getListOfFan(
        @Header("Authorization") authorization: String,
        @Field("type") type: String
    ): ApiResponse<MutableList<FansData>>

    //    关注粉丝数
    @FormUrlEncoded
    @POST("/api/fansClub/fansClubNum")
    suspend fun getNumOfFan(
        @Header("Authorization") authorization: String,
        @Field("type") type: String
    ): ApiResponse<Int>

    //    关注任务用户
    @FormUrlEncoded
    @POST("/api/fansClub/focus")
    suspend fun focusUser(
        @Header("Authorization") authorization: String,
        @Field("focusId") focusUserId: String
    ): ApiResponse<*>

    //    取关注任务用户
    @FormUrlEncoded
    @POST("/api/fansClub/unFocus")
    suspend fun unFocusUser(
        @Header("Authorization") authorization: String,
        @Field("focusId") focusUserId: String
    ): ApiResponse<*>

    //签到数据
    @FormUrlEncoded
    @POST("/api/sign/combat")
    suspend fun getMyCheckInState(
        @Header("Authorization") authorization: String, @Field("pageNo") page: String,
        @Field("pageSize") pageSize: String
    ): ApiResponse<MutableList<MyCheckInState>>

    //提现账单
    @FormUrlEncoded
    @POST("/api/user/withdrawList")
    suspend fun getWithdrawRecords(
        @Header("Authorization") authorization: String, @Field("pageNo") page: String,
        @Field("pageSize") pageSize: String
    ): ApiResponse<MutableList<WithdrawRecordData>>

//    获取黑名单
    @POST("/api/sys/blackList")
    suspend fun getBlacklist(
        @Header("Authorization") authorization: String
    ): ApiResponse<MutableList<Blacklist>>

    //红包列表
    @FormUrlEncoded
    @POST("/api/redPacket/list")
    suspend fun getRedPackList(
        @Header("Authorization") authorization: String, @Field("pageNo") page: String,
        @Field("pageSize") pageSize: String
    ): ApiResponse<MutableList<RedPackData>>

    //个人任务统计
    @POST("/api/task/count")
    suspend fun getMyTaskCount(
        @Header("Authorization") authorization: String
    ): ApiResponse<Int>

    //AD任务搜索
    @FormUrlEncoded
    @POST("/api/task/findADTask")
    suspend fun findADTask(
        @Header("Authorization") authorization: String,
        @Field("pageNo") page: String,
        @Field("pageSize") pageSize: String,
        @Field("state") state: String,
        @Field("taskId") id: String? = null,
        @Field("userName") userName: String? = null,
        @Field("projectName") projectName: String? = null,
        @Field("keyword") keyword: String? = null
    ): ApiResponse<MutableList<ADTask>>

    //任务浏览记录
    @FormUrlEncoded
    @POST("/api/browse/findBrowse")
    suspend fun findBrowses(
        @Header("Authorization") authorization: String,
        @Field("taskId") taskId: String
    ): ApiResponse<*>

    //每日任务
    @FormUrlEncoded
    @POST("/api/dailyTask/getMy")
    suspend fun getMyDailyTask(
        @Header("Authorization") authorization: String,
        @Field("pageNo") page: String,
        @Field("pageSize") pageSize: String,
        @Field("state") state: String
    ): ApiResponse<MutableList<DailyTaskData>>

    //领取每日任务
    @FormUrlEncoded
    @POST("/api/dailyTask/add")
    suspend fun receiveDailyTask(
        @Header("Authorization") authorization: String,
        @Field("dailyTaskId") taskId: String
    ): ApiResponse<*>

    //领取每日任务奖励
    @FormUrlEncoded
    @POST("/api/dailyTask/update")
    suspend fun receiveDailyTaskReward(
        @Header("Authorization") authorization: String,
        @Field("myDailyTaskId") myDailyTaskId: String
    ): ApiResponse<*>

    //完成AD任务
    @FormUrlEncoded
    @POST("/api/myTask/ADTask")
    suspend fun finishADTask(
        @Header("Authorization") authorization: String,
        @Field("taskId") taskId: String
    ): ApiResponse<*>

    //APP反馈列表
    @FormUrlEncoded
    @POST("/api/feedback/find")
    suspend fun getFeedbackList(
        @Header("Authorization") authorization: String,
        @Field("pageNo") page: String,
        @Field("pageSize") pageSize: String
    ): ApiResponse<MutableList<Feedback>>

    //提交反馈
    @FormUrlEncoded
    @POST("/api/feedback/add")
    suspend fun addFeedback(
        @Header("Authorization") authorization: String,
        @Field("content") content: String
    ): ApiResponse<*>

    //APP反馈评论列表
    @FormUrlEncoded
    @POST("/api/feedback/commentList")
    suspend fun getFeedbackComment(
        @Header("Authorization") authorization: String,
        @Field("feedbackId") id: String,
        @Field("pageNo") page: String,
        @Field("pageSize") pageSize: String
    ): ApiResponse<MutableList<FeedbackComment>>

    @FormUrlEncoded
    @POST("/api/feedback/comment")
    suspend fun addFeedbackComment(
        @Header("Authorization") authorization: String,
        @Field("content") content: String,
        @Field("feedbackId") id: String
    ): ApiResponse<*>

    //举报我的列表
    @FormUrlEncoded
    @POST("/api/report/list")
    suspend fun getReportMeList(
        @Header("Authorization") authorization: String, @Field("reportUserId") id: String
    ): ApiResponse<MutableList<ReportData>>

    //我的举报列表
    @FormUrlEncoded
    @POST("/api/report/list")
    suspend fun getMyReportList(
        @Header("Authorization") authorization: String, @Field("userId") id: String
    ): ApiResponse<MutableList<ReportData>>

    //举报
    @FormUrlEncoded
    @POST("/api/report/add")
    suspend fun report(
        @Header("Authorization") authorization: String,
        @Field("taskId") taskId: String,
        @Field("reportUserId") reportUserId: String,
        @Field("content") content: String,
        @Field("pic") pic: String
    ): ApiResponse<*>

    //审核任务
    @FormUrlEncoded
    @POST("/api/myTask/updateMyTask")
    suspend fun reviewTask(
        @Header("Authorization") authorization: String,
        @Field("myTaskId") myTaskId: String,
        @Field("content") content: String,
        @Field("state") state: String,
        @Field("pic") pic: String
    ): ApiResponse<*>

    //    举报申诉
    @FormUrlEncoded
    @POST("/api/report/petition")
    suspend fun defend(
        @Header("Authorization") authorization: String,
        @Field("reportId") reportId: String,
        @Field("content") content: String,
        @Field("pic") pic: String
    ): ApiResponse<*>

    //    按任务获取我的任务
    @FormUrlEncoded
    @POST("/api/myTask/findMyTask")
    suspend fun getMyTaskByTaskId(
        @Header("Authorization") authorization: String,
        @Field("taskId") taskId: String
    ): ApiResponse<MutableList<MyTask>>

    //一级好友列表
    @FormUrlEncoded
    @POST("/api/friend/first")
    suspend fun getMyFirstFriends(
        @Header("Authorization") authorization: String, @Field("pageNo") page: String,
        @Field("pageSize") pageSize: String
    ): ApiResponse<MutableList<FriendData>>

    //    二级好友列表
    @FormUrlEncoded
    @POST("/api/friend/second")
    suspend fun getMySecondFriends(
        @Header("Authorization") authorization: String, @Field("pageNo") page: String,
        @Field("pageSize") pageSize: String
    ): ApiResponse<MutableList<FriendData>>

    //    上报分享
    @FormUrlEncoded
    @POST("/api/newTask/addShareCount")
    suspend fun reportShare(
        @Header("Authorization") authorization: String,
        @Field("userId") userId: String
    ): ApiResponse<*>

    //新手任务状态
    @POST("/api/newTask/findStatus")
    suspend fun checkNewComerTaskStatus(
        @Header("Authorization") authorization: String,
    ): ApiResponse<NewComerTaskStatus?>

    /**
     * The four updateNewComer...Status methods all post to /api/newTask/updateStatus and differ
     * only in which single flag field they send, each defaulting to "1". Calling this one with
     * just the token therefore sends task1=1 and no other flag, so each request carries one flag.
     * Marking several steps takes several calls. The current flags are read back through
     * checkNewComerTaskStatus, whose data is typed as nullable.
     */
    @FormUrlEncoded
    @POST("/api/newTask/updateStatus")
    suspend fun updateNewComerTask1Status(
        @Header("Authorization") authorization: String,
        @Field("task1") task1: String = "1"
    ): ApiResponse<*>

    /**
     * Same endpoint as updateNewComerTask1Status, but the form body carries only task5, for
     * example task5=1 when the default is kept. Any other value passed in is sent exactly as given
     * for that flag.
     */
    @FormUrlEncoded
    @POST("/api/newTask/updateStatus")
    suspend fun updateNewComerTask5Status(
        @Header("Authorization") authorization: String,
        @Field("task5") task5: String = "1"
    ): ApiResponse<*>

    /**
     * Marks newcomer flag task8 through the shared updateStatus endpoint. The request holds the
     * token header plus the single field task8, defaulting to "1", and leaves the other flags out
     * of the form entirely.
     */
    @FormUrlEncoded
    @POST("/api/newTask/updateStatus")
    suspend fun updateNewComerTask8Status(
        @Header("Authorization") authorization: String,
        @Field("task8") task8: String = "1"
    ): ApiResponse<*>

    /**
     * Sets the share1 newcomer flag, defaulting to "1", on the same endpoint as the task flag
     * updates. reportShare, which posts to /api/newTask/addShareCount with a userId, is a separate
     * call. Recording a share count and setting this flag are therefore two independent requests
     * the caller has to issue.
     */
    @FormUrlEncoded
    @POST("/api/newTask/updateStatus")
    suspend fun updateNewComerTaskShareStatus(
        @Header("Authorization") authorization: String,
        @Field("share1") share1: String = "1"
    ): ApiResponse<*>

    //邀请奖励状态
    @POST("/api/inviteRewards/find")
    suspend fun checkInviteReward(
        @Header("Authorization") authorization: String
    ): ApiResponse<InviteRewardStatus?>

    //好友排行
    @POST("/api/friend/ranking")
    suspend fun ranking(
        @Header("Authorization") authorization: String,
    ): ApiResponse<MutableList<User>>

    /**
     * Requests a withdrawal; type, money and method are sent verbatim as strings. Any formatting
     * of the amount, such as decimal places, is the caller's job, and no numeric check happens on
     * this side. Past withdrawals are listed by getWithdrawRecords, paged with pageNo and pageSize
     * like the other list endpoints.
     */
    @FormUrlEncoded
    @POST("/api/user/withdraw")
    suspend fun withdraw(
        @Header("Authorization") authorization: String,
        @Field("type") type: String,
        @Field("money") money: String,
        @Field("method") method: String
    ): ApiResponse<*>

    /**
     * Uploads a snapshot of device and environment details, sent with the Authorization header. It
     * includes hardware identifiers, SIM and carrier data for two slots, network addresses, sensor
     * names and a latitude and longitude pair. Every parameter is a non-null String, so each field
     * is always present in the form body; a value the caller cannot obtain still has to be passed
     * as some string, and an empty one goes out as an empty value. Form field names are sent
     * exactly as written in the annotations, with their mixed casing and underscores; the Kotlin
     * parameter names do not affect the request.
     */
    @FormUrlEncoded
    @POST("/api/user/addEquInfo")
    suspend fun addEquInfo(
        @Header("Authorization") authorization: String,
        @Field("BaseBandVersion") baseBandVersion: String,
        @Field("device_type") deviceType: String,
        @Field("screen") screen: String,
        @Field("isRoot") isRoot: String,
        @Field("utdid") utdid: String,
        @Field("CpuInfo") cpuInfo: String,
        @Field("rom") rom: String,
        @Field("androidId") androidId: String,
        @Field("hw") hw: String,
        @Field("imei") imei: String,
        @Field("version") version: String,
        @Field("osversion_int") osversion_int: String,
        @Field("manufacturer") manufacturer: String,
        @Field("apksign") apkSign: String,
        @Field("acc") acc: String,
        @Field("imsi") imsi: String,
        @Field("sensorNames") sensorNames: String,
        @Field("SerialNumber") serialNumber: String,
        @Field("buildnumber") buildNumber: String,
        @Field("mac") mac: String,
        @Field("current_wifi") currentWifi: String,
        @Field("RAMSize") ramSize: String,
        @Field("KernelVersion") kernelVersion: String,
        @Field("lng") lng: String,
        @Field("MacInfo") macInfo: String,
        @Field("router_mac") routerMac: String,
        @Field("Serialno") serialNo: String,
        @Field("uid") uid: String,
        @Field("lat") lat: String,
        @Field("BootSerialno") bootSerialNo: String,
        @Field("model") model: String,
        @Field("iccid1") iccid1: String,
        @Field("NetworkOperator1") networkOperator1: String,
        @Field("phone1") phone1: String,
        @Field("providersName1") providersName1: String,
        @Field("iccid2") iccid2: String,
        @Field("NetworkOperator2") networkOperator2: String,
        @Field("phone2") phone2: String,
        @Field("providersName2") providersName2: String,
        @Field("smId") smId: String
    ): ApiResponse<*>

    /**
     * Loads one page of the conversation with a single user chosen by messageUserId. Paging values
     * are Strings, so callers convert their page counters to text first, and pageNo and pageSize
     * are passed through unchanged. getUserMessages below posts to findMessageList instead and
     * filters by its ASee field. sendMessage adds to the thread keyed by the same messageUserId.
     */
    @FormUrlEncoded
    @POST("/api/message/findMessage")
    suspend fun getUserConversations(
        @Header("Authorization") authorization: String,
        @Field("messageUserId") messageUserId: String,
        @Field("pageNo") page: String,
        @Field("pageSize") pageSize: String
    ): ApiResponse<MutableList<Message>>

    //F3 通知
//获取消息
    @FormUrlEncoded
    @POST("/api/message/findMessageList")
    suspend fun getUserMessages(
        @Header("Authorization") authorization: String,
        @Field("ASee") asSee: String,
        @Field("pageNo") page: String,
        @Field("PageSize") pageSize: String
    ): ApiResponse<MutableList<Message>>

    /**
     * Sends a message to messageUserId with text content and a pic value. Both are non-null, so
     * each is always in the form body; a text-only message still sends a pic field, empty when the
     * caller passes an empty string. The result is typed ApiResponse<*>, so no message data comes
     * back with a type. Reloading getUserConversations for the same messageUserId is how the
     * thread is refreshed.
     */
    @FormUrlEncoded
    @POST("/api/message/add")
    suspend fun sendMessage(
        @Header("Authorization") authorization: String,
        @Field("messageUserId") messageUserId: String,
        @Field("content") content: String,
        @Field("pic") pic: String
    ): ApiResponse<*>

    //    任务管理
    // 悬赏任务待审核列表
    @FormUrlEncoded
    @POST("/api/myTask/findCheckMyTaskList")
    suspend fun getPendingReviewListForRewardTask(
        @Header("Authorization") authorization: String, @Field("taskId") taskId: String
    ): ApiResponse<MutableList<MyTask>>

    //    审核好友任务
    @FormUrlEncoded
    @POST("/api/myTask/findCheckMyTask")
    suspend fun getPendingReviewRewardTask(
        @Header("Authorization") authorization: String, @Field("myTaskId") id: String
    ): ApiResponse<MutableList<ReviewTask>>

//    悬赏任务追加份数
    @FormUrlEncoded
    @POST("/api/task/updateMyTask")
    suspend fun addMyRewardQuota(
        @Header("Authorization") authorization: String,
        @Field("taskId") id: String,
        @Field("num") num: String
    ): ApiResponse<*>

    //    悬赏任务添加价格
    @FormUrlEncoded
    @POST("/api/task/updateMyTask")
    suspend fun addMyRewardPrice(
        @Header("Authorization") authorization: String,
        @Field("taskId") id: String,
        @Field("price") price: String
    ): ApiResponse<*>

    /**
     * Loads reward-task details from /api/task/findTaskDetail, a different path from
     * findTaskDetails used by getTaskDetail, typed as a list of RewardTask rather than a single
     * Task. Quota, price and state changes to the same task go through /api/task/updateMyTask via
     * addMyRewardQuota, addMyRewardPrice and updateMyRewardTasks. Each of those sends taskId plus
     * exactly one of num, price or state.
     */
    @FormUrlEncoded
    @POST("/api/task/findTaskDetail")
    suspend fun getRewardDetail(
        @Header("Authorization") authorization: String,
        @Field("taskId") id: String
    ): ApiResponse<MutableList<RewardTask>>

    /**
     * Changes the password by sending the current and new password as the form fields oldPsw and
     * newPsw, with the session token in the Authorization header. The values go into the form body
     * as given, so any hashing or length rule is not applied here. The reply is untyped
     * ApiResponse<*>, so callers get no typed payload from it.
     */
    @FormUrlEncoded
    @POST("/api/user/updatePsw")
    suspend fun updatePassword(
        @Header("Authorization") authorization: String,
        @Field("oldPsw") oldPwd: String,
        @Field("newPsw") newPwd: String
    ): ApiResponse<*>

    //    博主VIP认证
    @POST("/api/user/updateVip")
    suspend fun updateVip(@Header("Authorization") authorization: String): ApiResponse<*>

//    //更改任务状态
    @FormUrlEncoded
    @POST("/api/task/updateMyTask")
    suspend fun updateMyRewardTasks(
        @Header("Authorization") authorization: String,
        @Field("taskId") id: String, @Field("state") state: String,
    ): ApiResponse<*>

    //发布悬赏金额红包设定
    @FormUrlEncoded
    @POST("/api/redPacket/add")
    suspend fun addRedPack(
        @Header("Authorization") authorization: String,
        @Field("price") price: String,
        @Field("num") num: String, @Field("taskId") taskId: String
    ): ApiResponse<*>

    //我发布的悬赏任务
    @FormUrlEncoded
    @POST("/api/task/findMyTask")
    suspend fun getMyRewardTasks(
        @Header("Authorization") authorization: String, @Field("state") state: String
    ): ApiResponse<MutableList<TaskX>>

    //我加入的任务
    @FormUrlEncoded
    @POST("/api/myTask/findMyTask")
    suspend fun getMyTasks(
        @Header("Authorization") authorization: String, @Field("state") state: String
    ): ApiResponse<MutableList<MyTask>>

    //任务留言列表
    @FormUrlEncoded
    @POST("/api/taskComment/findTaskComment")
    suspend fun getCommentsByTask(
        @Header("Authorization") authorization: String,
        @Field("pageNo") page: String,
        @Field("pageSize") pageSize: String,
        @Field("taskId") taskId: String
    ): ApiResponse<MutableList<TaskComment>>

    //留言
    @FormUrlEncoded
    @POST("/api/taskComment/addTaskComment")
    suspend fun addComment(
        @Header("Authorization") authorization: String,
        @Field("type") type: String,
        @Field("content") content: String,
        @Field("taskId") taskId: String
    ): ApiResponse<*>
}
