/*
 * Backs the feedback screens: posting a feedback or a comment runs the repository call inside
 * launchIO, then reports a message through result and the outcome through feedbackOK. The lists
 * are lazy chains. A value posted to state or feedbackId makes the map build a fresh repository
 * listing, and switchMap then exposes that listing's pagedList and refreshState to observers.
 */
package com.teltevex.app.viewmodels.feedback

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.teltevex.app.data.CODE_OK
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.viewmodels.BaseViewModel

class FeedbackViewModel(private val repository: FeedbackRepository) : BaseViewModel() {

    val result = MutableLiveData<String>()
    val feedbackOK = MutableLiveData<Boolean>()

    private val state = MutableLiveData<Int>()
    /**
     * Each new state value builds a new listing, even when it is the same 1 again, so
     * getFeedbackList also works as a full reload.
     */
    private val repo = Transformations.map(state) {
        repository.getFeedbackList()
    }
    val feedbacks = Transformations.switchMap(repo) { it.pagedList }!!
    val feedbackRefreshState = Transformations.switchMap(repo) { it.refreshState }!!

    private val feedbackId = MutableLiveData<String>()
    private val commentRepo = Transformations.map(feedbackId) {
        repository.getFeedbackComments(it)
    }
    val feedbackComment = Transformations.switchMap(commentRepo) {
        it.pagedList
    }!!

    fun addFeedback(content: String) {
        launchIO {
            val res = repository.addFeedback(content)
            if (res.code == CODE_OK) {
                result.postValue("反馈成功")
                feedbackOK.postValue(true)
            } else {
                result.postValue(res.msg)
                feedbackOK.postValue(false)
            }
            // Runs after both success and error responses.
            LoadingDialog.instance().dismiss()
        }
    }


    fun addFeedbackComment(feedbackId: String, content: String) {
        // Blank or whitespace-only content only posts a message and never reaches the repository.
        if (content.trim().isEmpty()) {
            result.postValue("发表内容不能为空")
            return
        }
        launchIO {
            val res = repository.addFeedbackComment(feedbackId, content)
            if (res.code == CODE_OK) {
                result.postValue("发表成功")
                feedbackOK.postValue(true)
            } else {
                result.postValue(res.msg)
                feedbackOK.postValue(false)
            }
        }
    }

    fun refreshFeedbackComment(){
        // Invalidating the current data source makes the paged list reload. This does nothing
        // until a comment list has been loaded.
        feedbackComment.value?.dataSource?.invalidate()
    }

    fun getFeedbackList() {
        state.postValue(1)
    }

    fun getFeedbackComments(feedbackId: String) {
        this.feedbackId.postValue(feedbackId)
    }
}
