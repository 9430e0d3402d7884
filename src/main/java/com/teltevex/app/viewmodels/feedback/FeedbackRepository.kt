/*
 * Wraps authorized feedback API calls in the base apiCall helper and builds paged listings of
 * feedback and of one feedback's comments. Each listing hands this repository to a page
 * data-source factory and builds LiveData pages from it. The listing's network and initial-load
 * state are taken from whichever source the factory last published, and refresh invalidates that
 * source so paging rebuilds from a new one.
 */
package com.teltevex.app.viewmodels.feedback

import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.teltevex.app.api.API
import com.teltevex.app.data.ApiResponse
import com.teltevex.app.data.Feedback
import com.teltevex.app.data.FeedbackComment
import com.teltevex.app.data.Listing
import com.teltevex.app.model.BaseRepository
import com.teltevex.app.paging.FeedbackCommentPageDataSourceFactory
import com.teltevex.app.paging.FeedbackPageDataSourceFactory
import com.teltevex.app.viewmodels.account.UserRepository

class FeedbackRepository : BaseRepository() {
    suspend fun addFeedback(content: String) = apiCall {
        // The authorization value is read from UserRepository on every call, so the current login
        // state is used at request time.
        API.service.addFeedback(UserRepository.authorization, content)
    }

    suspend fun getFeedbacks(pageNo: String, pageSize: String): ApiResponse<List<Feedback>> {
        return apiCall {
            // Page number and size are passed through as strings unchanged.
            API.service.getFeedbackList(UserRepository.authorization, pageNo, pageSize)
        }
    }

    /**
     * Feedback list
     * @return Listing
     */
    fun getFeedbackList(): Listing<Feedback> {
        val sourceFactory = FeedbackPageDataSourceFactory(this@FeedbackRepository)
        // The initial load hint is set to 10 to match the page size, so the first request fetches
        // one page of 10 rather than the default of three pages (30 items).
        val config = PagedList.Config.Builder()
                .setPageSize(10)
                .setEnablePlaceholders(false)
                .setInitialLoadSizeHint(10)
                .build()
        val data = LivePagedListBuilder(sourceFactory, config)

        return Listing(
                data.build(),
                Transformations.switchMap(sourceFactory.sourceLiveData) {
                    it.networkState
                },
                Transformations.switchMap(sourceFactory.sourceLiveData) {
                    it.initialLoad
                },
                { sourceFactory.sourceLiveData.value?.invalidate() }
        ) { }
    }

    suspend fun getFeedbackComment(feedbackId: String, pageNo: String, pageSize: String) =
            apiCall {
                API.service.getFeedbackComment(
                        UserRepository.authorization,
                        feedbackId,
                        pageNo,
                        pageSize
                )
            }

    /**
     * Feedback comments
     * @return Listing
     */
    fun getFeedbackComments(feedbackId: String): Listing<FeedbackComment> {
        // Same paging setup as the feedback list, but the factory is scoped to one feedbackId.
        val sourceFactory = FeedbackCommentPageDataSourceFactory(this@FeedbackRepository, feedbackId)
        val config = PagedList.Config.Builder()
                .setPageSize(10)
                .setEnablePlaceholders(false)
                .setInitialLoadSizeHint(10)
                .build()
        val data = LivePagedListBuilder(sourceFactory, config)

        return Listing(
                data.build(),
                Transformations.switchMap(sourceFactory.sourceLiveData) {
                    it.networkState
                },
                Transformations.switchMap(sourceFactory.sourceLiveData) {
                    it.initialLoad
                },
                { sourceFactory.sourceLiveData.value?.invalidate() }
        ) { }
    }

    suspend fun addFeedbackComment(feedbackId: String, content: String) = apiCall {
        // The service receives content before feedbackId, which is the reverse of this method's
        // parameter order.
        API.service.addFeedbackComment(UserRepository.authorization, content, feedbackId)
    }
}
