/*
 * Task screens get their network calls and paged lists from this repository. Each network
 * operation comes as a pair: a private builder returns a suspend lambda, and a public suspend
 * method hands that lambda to apiCall from BaseRepository. The lambda either calls API.service
 * directly with the shared authorization value or calls a helper named *Request. The paged methods
 * build a data source factory that receives this repository. They wrap it in a
 * LivePagedListBuilder and return a Listing whose state LiveData follow whichever data source the
 * factory currently exposes.
 */
package com.teltevex.app.viewmodels.task

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.teltevex.app.api.API
import com.teltevex.app.data.ADTask
import com.teltevex.app.data.ApiResponse
import com.teltevex.app.data.DailyTaskData
import com.teltevex.app.data.Listing
import com.teltevex.app.data.MyTask
import com.teltevex.app.data.NewComerTaskStatus
import com.teltevex.app.data.ReviewTask
import com.teltevex.app.data.RewardTask
import com.teltevex.app.data.SimpleTask
import com.teltevex.app.data.Task
import com.teltevex.app.data.TaskComment
import com.teltevex.app.data.TaskX
import com.teltevex.app.model.BaseRepository
import com.teltevex.app.paging.ADTaskPageDataSourceFactory
import com.teltevex.app.paging.CommentPageDataSourceFactory
import com.teltevex.app.paging.DailyTaskPageDataSourceFactory
import com.teltevex.app.paging.SearchTaskDataSourceFactory
import com.teltevex.app.paging.TaskPageDataSourceFactory
import com.teltevex.app.viewmodels.account.UserRepository.Companion.authorization

import okhttp3.RequestBody

/**
 * Holds no fields of its own, so every call builds a fresh factory or lambda, and two Listings
 * from the same repository share no paging state.
 */
class TaskRepository : BaseRepository() {

    /**
     * Returns a new Listing on every call, so a caller that calls this again gets a second,
     * independent paged list instead of reusing the first one's pages.
     */
    fun getTaskList(typeId: Int, sort: String? = null): Listing<SimpleTask> {
        val taskPageDataSourceFactory =
            TaskPageDataSourceFactory(this, typeId, sort)
        // Page size and initial load hint are both 10, so the first load fetches one normal page.
        // With placeholders disabled, the list size grows only as pages arrive, for example 10
        // items, then 20 after the next page.
        val pagedListConfig = PagedList.Config.Builder()
            .setPageSize(10)
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(10)
            .build()

        // LivePagedListBuilder asks the factory for a new DataSource each time the current one is
        // invalidated, and it emits a rebuilt PagedList from that source.
        val livePagedList =
            LivePagedListBuilder(taskPageDataSourceFactory, pagedListConfig)
                .build()


        // switchMap re-subscribes to the newest data source whenever the factory publishes one.
        // Without it, refreshState and networkState would stay bound to the data source from
        // before an invalidation and stop updating.
        val initialLoad =
            Transformations.switchMap(taskPageDataSourceFactory.sourceLiveData) { it.initialLoad }
        val networkState =
            Transformations.switchMap(taskPageDataSourceFactory.sourceLiveData) { it.networkState }
        val retryCallback = {}
        val refresh = TaskListInvalidator(taskPageDataSourceFactory)


        // isInitEmpty is passed here and in getADTaskList but not in getMyDailyTask or the paged
        // searchTask, so those Listings keep whatever default Listing gives that field.
        return Listing(
            pagedList = livePagedList,
            networkState = networkState,
            refreshState = initialLoad,
            refresh = refresh,
            isInitEmpty = Transformations.switchMap(taskPageDataSourceFactory.sourceLiveData, TaskListIsEmpty::apply),
            retry = retryCallback
        )
    }

    /**
     * The Int state is turned into a String because the factory, like every suspend call here,
     * passes request values as strings. For example, state 2 becomes "2". This overload differs
     * from the suspend getMyDailyTask below only by its parameter list.
     */
    fun getMyDailyTask(state: Int): Listing<DailyTaskData> {
        val dailyTaskPageDataSourceFactory =
            DailyTaskPageDataSourceFactory(this, state.toString())
        val pagedListConfig = PagedList.Config.Builder()
            .setPageSize(10)
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(10)
            .build()

        val livePagedList =
            LivePagedListBuilder(dailyTaskPageDataSourceFactory, pagedListConfig)
                .build()


        // Same switchMap pattern as getTaskList, over this factory's sourceLiveData.
        val initialLoad =
            Transformations.switchMap(dailyTaskPageDataSourceFactory.sourceLiveData) { it.initialLoad }
        val networkState =
            Transformations.switchMap(dailyTaskPageDataSourceFactory.sourceLiveData) { it.networkState }
        val retryCallback = {}
        val refresh = MyDailyTaskInvalidator(dailyTaskPageDataSourceFactory)


        return Listing(
            pagedList = livePagedList,
            networkState = networkState,
            refreshState = initialLoad,
            refresh = refresh,
            retry = retryCallback
        )
    }


    /**
     * The service call runs only when apiCall invokes the returned lambda. authorization is read
     * inside the lambda body, so the value used is the one current when the request runs, not when
     * the block was built.
     */
    private fun getMyDailyTaskBlock(pageNo: String, pageSize: String,state: String) = suspend {
        API.service.getMyDailyTask(authorization, pageNo, pageSize, state)
    }


    suspend fun getMyDailyTask(pageNo: String, pageSize: String,state: String) =
        apiCall(getMyDailyTaskBlock(pageNo, pageSize,state))


    /**
     * The parameter order here is type, pageNo, pageSize, state, while the public getTasks takes
     * pageNo, pageSize, type, state. The call below reorders them by name, so editing either list
     * means checking this mapping.
     */
    private fun getTasksBlock(type: String, pageNo: String, pageSize: String, state: String, sort: String? = null) =
        suspend {
            getTasksRequest(type, pageNo, pageSize, state, sort)
        }

    /**
     * sort defaults to null and is forwarded unchanged to getTasksRequest through the block.
     */
    suspend fun getTasks(pageNo: String, pageSize: String, type: String, state: String, sort: String? = null) =
        apiCall(getTasksBlock(type, pageNo, pageSize, state, sort))


    /**
     * The four filters taskId, userName, projectName and keyword default to null. All four are
     * passed positionally to API.service.searchTask in that order, after the four required
     * strings.
     */
    private fun searchTaskBlock(
        pageNo: String, pageSize: String, type: String, state: String, taskId: String? = null, userName: String? =
            null, projectName: String? = null, keyword: String? =
            null
    ) =
        suspend {
            API.service.searchTask(
                authorization,
                pageNo,
                pageSize,
                type,
                state,
                taskId,
                userName,
                projectName,
                keyword
            )
        }

    /**
     * This suspend overload and the paged overload below share a name. Kotlin tells them apart
     * because this one requires pageNo, pageSize, type and state, while the paged one takes only
     * three optional filters.
     */
    suspend fun searchTask(
        pageNo: String, pageSize: String, type: String, state: String, taskId: String? = null, userName: String? =
            null, projectName: String? = null, keyword: String? =
            null
    ) =
        apiCall(searchTaskBlock(pageNo, pageSize, type, state, taskId, userName, projectName, keyword))

    /**
     * The paged search takes no type, state or taskId. The only request values this method can set
     * are the three filters it gives SearchTaskDataSourceFactory.
     */
    fun searchTask(
        userName: String? = null, projectName: String? = null, keyword: String? =
            null
    ): Listing<SimpleTask> {
        val searchTaskDataSourceFactory =
            SearchTaskDataSourceFactory(this, userName, projectName, keyword)
        val pagedListConfig = PagedList.Config.Builder()
            .setPageSize(10)
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(10)
            .build()

        val livePagedList =
            LivePagedListBuilder(searchTaskDataSourceFactory, pagedListConfig)
                .build()


        // The state LiveData follow the factory's sourceLiveData, as in the other Listing
        // builders.
        val initialLoad =
            Transformations.switchMap(searchTaskDataSourceFactory.sourceLiveData) { it.initialLoad }
        val networkState =
            Transformations.switchMap(searchTaskDataSourceFactory.sourceLiveData) { it.networkState }
        val retryCallback = {}
        val refresh = SearchTaskInvalidator(searchTaskDataSourceFactory)


        return Listing(
            pagedList = livePagedList,
            networkState = networkState,
            refreshState = initialLoad,
            refresh = refresh,
            retry = retryCallback
        )
    }

    /**
     * Returns only the paged LiveData, with no network state, refresh or empty flag. Callers of
     * this method therefore can't observe load progress or invalidate the comment list through it.
     */
    fun getTaskComments(taskId: String): LiveData<PagedList<TaskComment>> {
        val commentPageDataSourceFactory =
            CommentPageDataSourceFactory(this, taskId)
        // Same 10-item pages and 10-item initial load as the task lists, with placeholders off.
        val pagedListConfig = PagedList.Config.Builder()
            .setPageSize(10)
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(10)
            .build()

        return LivePagedListBuilder(commentPageDataSourceFactory, pagedListConfig)
                .build()
    }


    private fun getCommentsByTaskBlock(pageNo: String, pageSize: String, taskId: String) = suspend {
        getCommentsByTaskRequest(pageNo, pageSize, taskId)
    }

    /**
     * The block forwards pageNo, pageSize and taskId in the same order they arrive here.
     */
    suspend fun getCommentsByTask(pageNo: String, pageSize: String, taskId: String) =
        apiCall(getCommentsByTaskBlock(pageNo, pageSize, taskId))


    /**
     * Passes the lambda straight to apiCall instead of going through a private builder. The effect
     * is the same: the service call runs only inside apiCall.
     */
    suspend fun addComment(type: String, content: String, taskId: String) = apiCall {
        API.service.addComment(authorization, type, content, taskId)
    }


    private fun joinTaskBlock(taskId: String) = suspend {
        joinTaskRequest(taskId)
    }

    suspend fun joinTask(taskId: String) = apiCall(joinTaskBlock(taskId))


    private fun submitTaskBlock(myTaskId: String) = suspend {
        // myTaskId is passed as a named argument, so the value is bound by name rather than by its
        // position in the service method's parameters.
        API.service.submitTask(authorization, myTaskId = myTaskId)
    }

    suspend fun submitTask(myTaskId: String) = apiCall(submitTaskBlock(myTaskId))


    /**
     * pic is passed as a String, the same as every other request value in this repository.
     */
    private fun submitPictureTaskProcessBlock(taskProcessId: String, pic: String) = suspend {
        API.service.submitPictureTaskProcess(authorization, taskProcessId, pic)
    }

    suspend fun submitPictureTaskProcess(taskProcessId: String, pic: String) =
        apiCall(submitPictureTaskProcessBlock(taskProcessId, pic))

    private fun submitTextTaskProcessBlock(taskProcessId: String, content: String) = suspend {
        API.service.submitTextTaskProcess(authorization, taskProcessId, content)
    }

    suspend fun submitTextTaskProcess(taskProcessId: String, content: String) =
        apiCall(submitTextTaskProcessBlock(taskProcessId, content))


    /**
     * getMyTasks is not paged. It sends only authorization and state.
     */
    private fun getMyTasksBlock(state: String) = suspend {
        API.service.getMyTasks(authorization, state)
    }

    suspend fun getMyTasks(state: String) = apiCall(getMyTasksBlock(state))


    /**
     * The parameter is named taskId, unlike submitTask's myTaskId, and it is passed as-is to
     * getMyTaskByIdRequest.
     */
    private fun getMyTaskByIdBlock(taskId: String) = suspend {
        getMyTaskByIdRequest(taskId)
    }

    suspend fun getMyTaskById(taskId: String) = apiCall(getMyTaskByIdBlock(taskId))


    // TaskDetail is not a real list and doesn't use paging data
    private fun getTaskDetailBlock(taskId: String) = suspend {
        API.service.getTaskDetail(authorization, taskId)
    }


    suspend fun getTaskDetail(taskId: String) = apiCall(getTaskDetailBlock(taskId))


    private fun getRecommendTaskBlock() = suspend {
        getRecommendTaskRequest()
    }

    suspend fun getRecommendTask() = apiCall(getRecommendTaskBlock())


    // reward task
    private fun getMyRewardTasksBlock(state: String) = suspend {
        getMyRewardTasksRequest(state)
    }

    suspend fun getMyRewardTasks(state: String) = apiCall(getMyRewardTasksBlock(state))


    private fun getRewardDetailBlock(taskId: String) = suspend {
        API.service.getRewardDetail(authorization, taskId)
    }

    suspend fun getRewardDetail(taskId: String) = apiCall(getRewardDetailBlock(taskId))


    private fun getPendingReviewListForRewardTaskBlock(taskId: String) = suspend {
        API.service.getPendingReviewListForRewardTask(authorization, taskId)
    }

    /**
     * Takes a taskId, while getPendingReviewRewardTask below takes a myTaskId, so the two calls
     * are keyed by different identifiers.
     */
    suspend fun getPendingReviewListForRewardTask(taskId: String) =
        apiCall(getPendingReviewListForRewardTaskBlock(taskId))


    private fun getPendingReviewRewardTaskBlock(myTaskId: String) = suspend {
        getPendingReviewRewardTaskRequest(myTaskId)
    }

    suspend fun getPendingReviewRewardTask(myTaskId: String) =
        apiCall(getPendingReviewRewardTaskBlock(myTaskId))


    /**
     * The taskId and the new state string go to updateMyRewardTasks in that order.
     */
    private fun updateMyRewardTasksBlock(taskId: String, state: String) = suspend {
        API.service.updateMyRewardTasks(authorization, taskId, state)
    }

    suspend fun updateMyRewardTasks(taskId: String, state: String) =
        apiCall(updateMyRewardTasksBlock(taskId, state))


    /**
     * num stays a String here, so this method does no numeric parsing or checks before the
     * request.
     */
    private fun addMyRewardQuotaBlock(taskId: String, num: String) = suspend {
        addMyRewardQuotaRequest(taskId, num)
    }

    suspend fun addMyRewardQuota(taskId: String, num: String) = apiCall(addMyRewardQuotaBlock(taskId, num))


    private fun addMyRewardPriceBlock(taskId: String, price: String) = suspend {
        addMyRewardPriceRequest(taskId, price)
    }

    suspend fun addMyRewardPrice(taskId: String, price: String) = apiCall(addMyRewardPriceBlock(taskId, price))


    /**
     * The parameters arrive as state, then content, but reviewTaskRequest receives content before
     * state. Reordering either list without keeping this crossover would send the review text as
     * the state and the state as the text.
     */
    private fun reviewTaskBlock(myTaskId: String, state: String, content: String, pic: String) = suspend {
        reviewTaskRequest(myTaskId, content, state, pic)
    }

    suspend fun reviewTask(myTaskId: String, state: String, content: String, pic: String) =
        apiCall(reviewTaskBlock(myTaskId, state, content, pic))


    /**
     * postTask and postTaskBlock are each overloaded: one form takes a prebuilt RequestBody, the
     * other takes fifteen separate strings.
     */
    private fun postTaskBlock(requestBody: RequestBody) = suspend {
        postTaskRequest(requestBody)
    }

    suspend fun postTask(requestBody: RequestBody) = apiCall(postTaskBlock(requestBody))


    /**
     * Fifteen positional string fields are passed in the same order to postTaskFullRequest, so
     * reordering any parameter here silently sends values under the wrong fields.
     */
    private fun postTaskBlock(
        type: String,
        name: String,
        title: String,
        content: String,
        submitTime: String,
        checkTime: String,
        review: String,
        price: String,
        task_num: String,
        imprest: String,
        link: String,
        guarantee: String,
        aReal: String,
        pic: String,
        taskJson: String
    ) =
        suspend {
            postTaskFullRequest(
                type,
                name,
                title,
                content,
                submitTime,
                checkTime,
                review,
                price,
                task_num,
                imprest,
                link,
                guarantee,
                aReal,
                pic,
                taskJson
            )
        }

    /**
     * Every parameter is a String, so the compiler accepts any permutation at call sites. Callers
     * that use named arguments keep the field mapping visible.
     */
    suspend fun postTask(
        type: String,
        name: String,
        title: String,
        content: String,
        submitTime: String,
        checkTime: String,
        review: String,
        price: String,
        task_num: String,
        imprest: String,
        link: String,
        guarantee: String,
        aReal: String,
        pic: String,
        taskJson: String
    ) =
        apiCall(
            postTaskBlock(
                type,
                name,
                title,
                content,
                submitTime,
                checkTime,
                review,
                price,
                task_num,
                imprest,
                link,
                guarantee,
                aReal,
                pic,
                taskJson
            )
        )


    /**
     * Takes a dailyTaskId, while receiveDailyTaskReward below takes a myDailyTaskId, so the two
     * daily-task calls are keyed by different identifiers.
     */
    private fun receiveDailyTaskBlock(dailyTaskId: String) = suspend {
        API.service.receiveDailyTask(authorization, dailyTaskId)
    }

    suspend fun receiveDailyTask(dailyTaskId: String) = apiCall(receiveDailyTaskBlock(dailyTaskId))


    private fun receiveDailyTaskRewardBlock(myDailyTaskId: String) = suspend {
        receiveDailyTaskRewardRequest(myDailyTaskId)
    }

    suspend fun receiveDailyTaskReward(myDailyTaskId: String) = apiCall(receiveDailyTaskRewardBlock(myDailyTaskId))


    /**
     * This and the newcomer update calls below send only authorization, with no other request
     * values.
     */
    private fun checkNewComerTaskStatusBlock() = suspend {
        API.service.checkNewComerTaskStatus(authorization)
    }

    suspend fun checkNewComerTaskStatus() = apiCall(checkNewComerTaskStatusBlock())


    private fun updateNewComerTaskShareStatusBlock() = suspend {
        API.service.updateNewComerTaskShareStatus(authorization)
    }

    suspend fun updateNewComerTaskShareStatus() = apiCall(updateNewComerTaskShareStatusBlock())


    private fun updateNewComerTask1StatusBlock() = suspend {
        API.service.updateNewComerTask1Status(authorization)
    }

    suspend fun updateNewComerTask1Status() = apiCall(updateNewComerTask1StatusBlock())


    private fun updateNewComerTask5StatusBlock() = suspend {
        API.service.updateNewComerTask5Status(authorization)
    }

    suspend fun updateNewComerTask5Status() = apiCall(updateNewComerTask5StatusBlock())


    private fun updateNewComerTask8StatusBlock() = suspend {
        API.service.updateNewComerTask8Status(authorization)
    }

    suspend fun updateNewComerTask8Status() = apiCall(updateNewComerTask8StatusBlock())


    /**
     * Page number and size are passed as Strings, in the same order findADTaskRequest receives
     * them.
     */
    private fun findADTaskBlock(pageNo: String, pageSize: String) = suspend {
        findADTaskRequest(pageNo, pageSize)
    }

    suspend fun findADTask(pageNo: String, pageSize: String) = apiCall(
        findADTaskBlock(pageNo, pageSize)
    )


    /**
     * Only the taskId is sent along with whatever findADTaskBrowseRequest adds.
     */
    private fun finishADTaskBrowseBlock(taskId: String) = suspend {
        finishADTaskBrowseRequest(taskId)
    }

    suspend fun finishADTaskBrowse(taskId: String) = apiCall(finishADTaskBrowseBlock(taskId))


    /**
     * Built like getTaskList, but it reads the factory's sourceLive property rather than
     * sourceLiveData. It derives isInitEmpty through ADTaskListEmptyFlag::apply on that same
     * LiveData.
     */
    fun getADTaskList(): Listing<ADTask> {
        val adTaskPageDataSourceFactory =
            ADTaskPageDataSourceFactory(this)
        val pagedListConfig = PagedList.Config.Builder()
            .setPageSize(10)
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(10)
            .build()

        val livePagedList =
            LivePagedListBuilder(adTaskPageDataSourceFactory, pagedListConfig)
                .build()


        // Both state LiveData switch to each new source from sourceLive, so they keep tracking the
        // list after a refresh replaces its data source.
        val initialLoad =
            Transformations.switchMap(adTaskPageDataSourceFactory.sourceLive) { it.initialLoad }
        val networkState =
            Transformations.switchMap(adTaskPageDataSourceFactory.sourceLive) { it.networkState }
        val retryCallback = {}
        val refresh = ADTaskListInvalidator(adTaskPageDataSourceFactory)


        return Listing(
            pagedList = livePagedList,
            networkState = networkState,
            refreshState = initialLoad,
            refresh = refresh,
            isInitEmpty = Transformations.switchMap(adTaskPageDataSourceFactory.sourceLive, ADTaskListEmptyFlag::apply),
            retry = retryCallback
        )
    }


}
