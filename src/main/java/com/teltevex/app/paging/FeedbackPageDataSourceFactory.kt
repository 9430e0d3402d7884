/*
 * Builds a new feedback data source each time the paging library asks for one and posts it to
 * sourceLiveData. Observers can then reach the current source's initialLoad and networkState
 * values.
 */
package com.teltevex.app.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.teltevex.app.data.Feedback
import com.teltevex.app.viewmodels.feedback.FeedbackRepository

class FeedbackPageDataSourceFactory(private val repository: FeedbackRepository) :
    DataSource.Factory<Int, Feedback>() {

    val sourceLiveData = MutableLiveData<FeedbackPageDataSource>()
    override fun create(): DataSource<Int, Feedback> {
        val feedbackPageDataSource = FeedbackPageDataSource(repository)
        sourceLiveData.postValue(feedbackPageDataSource)
        return feedbackPageDataSource
    }
}
