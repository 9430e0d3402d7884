/*
 * Creates a new comment data source for one feedback item each time paging calls create. It
 * publishes that source on sourceLiveData, so observers can reach the current source's initialLoad
 * and networkState.
 */
package com.teltevex.app.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.teltevex.app.data.FeedbackComment
import com.teltevex.app.viewmodels.feedback.FeedbackRepository

class FeedbackCommentPageDataSourceFactory(private val repository: FeedbackRepository,
                                           private val feedbackId: String)
    :DataSource.Factory<Int, FeedbackComment>(){
    val sourceLiveData = MutableLiveData<FeedbackCommentPageDataSource>()

    override fun create(): DataSource<Int, FeedbackComment> {
        val dataSource = FeedbackCommentPageDataSource(repository, feedbackId)
        // Each call makes a fresh source, and the newest one replaces the earlier value here.
        sourceLiveData.postValue(dataSource)
        return dataSource
    }

}
