package com.teltevex.app.viewmodels.account

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagedList

import com.teltevex.app.Configuration
import com.teltevex.app.api.API
import com.teltevex.app.data.ApiResponse
import com.teltevex.app.data.CODE_OK
import com.teltevex.app.data.FansData
import com.teltevex.app.data.FriendData
import com.teltevex.app.data.InviteRewardStatus
import com.teltevex.app.data.Listing
import com.teltevex.app.data.Message
import com.teltevex.app.data.NetworkState
import com.teltevex.app.data.Token
import com.teltevex.app.data.User
import com.teltevex.app.room.data.PromotionLink
import com.teltevex.app.utilities.AESUtils
import com.teltevex.app.utilities.SPUtils
import com.teltevex.app.viewmodels.BaseViewModel

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Login (SMS code or WeChat), the logged-in user's profile, fans and follows, friends, messages and
 * the promotion link. Requests run on IO and report through the LiveData below; the login and
 * SMS requests go through the helpers beside this file (SmsCodeRequest, LoginSmsCodeCallback,
 * requestWxLogin2).
 */
class UserViewModel(val repository: UserRepository) : BaseViewModel() {

    val errorText = MutableLiveData<String>()
    val toastMsg = MutableLiveData<String>()

    // Image captcha shown before an SMS code can be asked for
    val verifyCodeBitmap = MutableLiveData<Bitmap>()
    val getSmsCodeText = MutableLiveData<String>()
    val isGetSmsCodeOK = MutableLiveData<Boolean>()
    val isRequestOk = MutableLiveData<Boolean>()
    val needBindingAccount = MutableLiveData<Boolean>()

    /**
     * Set by wxLogin2 when the WeChat account is not bound yet; the phone binding login sends it.
     */
    var unionid: String? = null

    /**
     * Loads a new captcha image from /auth/getImage; its code is tied to this session's cookie.
     */
    @JvmName("loadVerifyCodeBitmap")
    fun getVerifyCodeBitmap() {
        API.service.getVerifyCodeBitmap().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                errorText.postValue("网络错误")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val bytes = response.body()?.bytes()
                val bitmap = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                if (bitmap != null) {
                    verifyCodeBitmap.postValue(bitmap)
                } else {
                    errorText.postValue("服务器错误")
                }
            }
        })
    }

    fun getSmsCode2(phone: String, imgCode: String, type: String) {
        val map = HashMap<String, String>()
        map["phone"] = phone
        map["imgCode"] = imgCode
        map["type"] = type
        SmsCodeRequest(this, AESUtils.encodeParam(map)).send()
    }

    /**
     * unionid is sent only when binding a phone to a WeChat account.
     */
    fun loginWithSmsCode2(phone: String, code: String, unionid: String? = null) {
        val map = HashMap<String, String>()
        map["phone"] = phone
        map["code"] = code
        unionid?.let { map["unionid"] = it }
        LoginSmsCodeRequest(this, AESUtils.encodeParam(map))()
    }

    fun wxLogin2(code: String, state: String) {
        requestWxLogin2(code, state)
    }

    /**
     * Called with every login answer; only code 0 with a token logs in. The token carries no user
     * id, so the user's profile is loaded first and gives it; then the login is stored and
     * isRequestOk turns true.
     */
    fun loginSuccess(body: ApiResponse<Token>) {
        val token = body.data?.token
        if (body.code != CODE_OK || token == null) return
        Configuration.user_token = token
        SPUtils.putString(Configuration.KEY_USER_TOKEN, token)
        launchIO {
            val response = repository.getUserInfo()
            val user = response.data
            if (response.code == CODE_OK && user != null) {
                Configuration.user_id = user.userId
                Configuration.is_user_login = true
                SPUtils.putString(Configuration.KEY_USER_ID, user.userId)
                SPUtils.put(Configuration.KEY_IS_USER_LOGIN, true)
                saveUser(user)
                isRequestOk.postValue(true)
            } else {
                errorText.postValue(response.msg)
                isRequestOk.postValue(false)
            }
        }
    }

    fun logout() {
        Configuration.clearUserData()
    }

    /**
     * The stored user; emits null until a profile has been saved, and again after each save.
     */
    fun user(): LiveData<User> = repository.loadUser(Configuration.user_id ?: "")

    fun refreshUser() {
        launchIO {
            val response = repository.getUserInfo()
            if (response.code == CODE_OK) {
                response.data?.let { saveUser(it) }
            }
        }
    }

    // Runs on IO: Room does not write on the main thread
    private fun saveUser(user: User) {
        repository.save(user)
        Configuration.user = user
    }

    /**
     * name and qq are not edited on the screen, so the stored user's values are sent again.
     */
    fun updateUserInfo(realName: String, alipay: String, headPic: String) {
        launchIO {
            val user = Configuration.user
            val response = repository.updateUserInfo(user?.name ?: "", realName, alipay, user?.qqNum ?: "", headPic)
            toastMsg.postValue(response.msg)
            if (response.code == CODE_OK) {
                refreshUser()
            }
        }
    }

    val fansNum = MutableLiveData<Int>()
    val followsNum = MutableLiveData<Int>()
    val myTaskCount = MutableLiveData<Int>()

    fun loadFansNum() {
        launchIO {
            val response = repository.getFansNum()
            if (response.code == CODE_OK) {
                response.data?.let { fansNum.postValue(it) }
            }
        }
    }

    fun loadFollowsNum() {
        launchIO {
            val response = repository.getFollowsNum()
            if (response.code == CODE_OK) {
                response.data?.let { followsNum.postValue(it) }
            }
        }
    }

    fun loadMyTaskCount() {
        launchIO {
            val response = repository.getMyTaskCount()
            if (response.code == CODE_OK) {
                response.data?.let { myTaskCount.postValue(it) }
            }
        }
    }

    val fansList = MutableLiveData<List<FansData>>()
    val followsList = MutableLiveData<List<FansData>>()

    fun loadFansList() {
        launchIO {
            val response = repository.getFansList()
            if (response.code == CODE_OK) {
                response.data?.let { fansList.postValue(it) }
            } else {
                errorText.postValue(response.msg)
            }
        }
    }

    fun loadFollowsList() {
        launchIO {
            val response = repository.getFollowsList()
            if (response.code == CODE_OK) {
                response.data?.let { followsList.postValue(it) }
            } else {
                errorText.postValue(response.msg)
            }
        }
    }

    fun focusUser(focusId: String) {
        launchIO {
            val response = repository.focusUser(focusId)
            errorText.postValue(response.msg)
        }
    }

    fun unFocusUser(focusId: String, onSuccess: () -> Unit) {
        launchIO { UnFocusUserRequest(this@UserViewModel, focusId, onSuccess)() }
    }

    private val friendsListing = MutableLiveData<Listing<FriendData>>()
    val friends: LiveData<PagedList<FriendData>> = Transformations.switchMap(friendsListing, FriendsFunction)
    val friendListRefreshState: LiveData<NetworkState> =
        Transformations.switchMap(friendsListing, FriendListRefreshStateFunction)

    fun getMyFriends(type: Int) {
        friendsListing.postValue(repository.getMyFriends(type))
    }

    private val conversationListing = MutableLiveData<Listing<Message>>()
    val conversations: LiveData<PagedList<Message>> = Transformations.switchMap(conversationListing, ConversationsFunction)
    val conversationRefreshState: LiveData<NetworkState> =
        Transformations.switchMap(conversationListing, ConversationRefreshStateFunction)

    fun getUserConversation(messageUserId: String) {
        conversationListing.postValue(repository.getUserConversations(messageUserId))
    }

    fun sendTextMessage(messageUserId: String, content: String, pic: String, onSuccess: () -> Unit) {
        launchIO { SendTextMessageRequest(this@UserViewModel, messageUserId, content, pic, onSuccess)() }
    }

    // The user's message list (one row per conversation)
    private val messageListing = MutableLiveData<Listing<Message>>()
    val messages: LiveData<PagedList<Message>> = Transformations.switchMap(messageListing, MessagesFunction)
    val messageRefreshState: LiveData<NetworkState> = Transformations.switchMap(messageListing, MessageRefreshStateFunction)

    fun getUserMessages() {
        messageListing.postValue(repository.getUserMessages())
    }

    /**
     * The stored promotion link; emits null while none is stored, and callers then refresh it.
     */
    fun promotionLink(): LiveData<PromotionLink> = repository.loadPromotionLink(Configuration.user_id ?: "")

    fun refreshPromotionLink() {
        launchIO {
            val response = repository.getPromotionLink()
            val link = response.data
            if (response.code == CODE_OK && link != null) {
                repository.savePromotionLink(PromotionLink(Configuration.user_id ?: "", link))
            } else {
                toastMsg.postValue(response.msg)
            }
            launchUI { PromotionLinkRefreshedAction()() }
        }
    }

    val inviteRewardStatus = MutableLiveData<InviteRewardStatus?>()

    fun checkInviteReward() {
        launchIO {
            val response = repository.checkInviteReward()
            if (response.code == CODE_OK) {
                inviteRewardStatus.postValue(response.data)
            } else {
                toastMsg.postValue(response.msg)
            }
        }
    }

    // Each claim shows the server's message and, when it went through, reloads the reward status.
    private fun claimInviteReward(claim: suspend () -> ApiResponse<Any>) {
        launchIO {
            val response = claim()
            toastMsg.postValue(response.msg)
            if (response.code == CODE_OK) {
                checkInviteReward()
            }
        }
    }

    fun getFriendFirstTaskReward() = claimInviteReward { repository.getFriendFirstTaskReward() }

    fun getFriendFirstWithdrawReward() = claimInviteReward { repository.getFriendFirstWithdrawReward() }

    fun getFriendFirstNewTaskReward() = claimInviteReward { repository.getFriendFirstNewTaskReward() }
}
