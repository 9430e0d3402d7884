/*
 * Loads the comments of one task page by page from TaskRepository for the Paging library, keyed by
 * an integer page number. Each load starts a coroutine on the IO dispatcher and requests the page,
 * passing the page number and size as strings. It hands the result to the Paging callback only
 * when the code is CODE_OK and the data is non-null. The first load starts at page 1, and later
 * loads move the key by one.
 */
package com.teltevex.app.paging

import androidx.paging.PageKeyedDataSource

import com.teltevex.app.data.CODE_OK
import com.teltevex.app.data.TaskComment
import com.teltevex.app.viewmodels.task.TaskRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommentPageDataSource(private val taskRepository : TaskRepository,private val taskId : String) :PageKeyedDataSource<Int,TaskComment>() {
    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, TaskComment>
    ) {
        // Page numbering starts at 1, and the initial load always asks for the first page
        // regardless of any requested initial key.
        val pageNo = 1
        val pageSize = params.requestedLoadSize
        try {
            // launch returns at once, so this method returns before the callback runs, and the
            // result arrives later from an IO thread.
            GlobalScope.launch(Dispatchers.IO) {
                val result = taskRepository.getCommentsByTask(pageNo.toString(),pageSize.toString(),taskId)
                when(result.code){
                    CODE_OK -> {
                        if(null != result.data){
                            val data = result.data
                            // Passing a null previous key marks page 1 as the start of the list,
                            // and the next key becomes 2.
                            callback.onResult(data, null, pageNo + 1)
                        }
                    }
                }
            }
        }catch (e : Exception){
            e.printStackTrace()
        }

    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, TaskComment>
    ) {
        val pageNo = params.key;
        val pageSize = params.requestedLoadSize
        try {
            GlobalScope.launch(Dispatchers.IO) {
                val result = taskRepository.getCommentsByTask(pageNo.toString(),pageSize.toString(),taskId)
                when(result.code){
                    CODE_OK -> {
                        if(null != result.data){
                            val data = result.data
                            // For example, key 2 fetches page 2 and hands on 3 as the next key.
                            callback.onResult(data, pageNo + 1)
                        }
                    }
                }
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, TaskComment>
    ) {
        val pageNo = params.key;
        val pageSize = params.requestedLoadSize
        try {
            GlobalScope.launch(Dispatchers.IO) {
                val result = taskRepository.getCommentsByTask(pageNo.toString(),pageSize.toString(),taskId)
                when(result.code){
                    CODE_OK -> {
                        if(null != result.data){
                            val data = result.data
                            // The key steps back by one, so key 3 fetches page 3 and yields 2 as
                            // the previous key.
                            callback.onResult(data, pageNo - 1)
                        }
                    }
                }
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }
}
