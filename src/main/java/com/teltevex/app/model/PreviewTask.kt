/*
 * Keeps one process-wide snapshot of a task being posted, filled from PostTaskViewModel for
 * previewing. get() creates the single instance lazily. set copies each LiveData value, falling
 * back to the same placeholders that the initial values and clear() use.
 */
package com.teltevex.app.model

import com.teltevex.app.viewmodels.task.PostTaskViewModel

import java.util.ArrayList

class PreviewTask private constructor() {
    var projectName: String = "项目名称"
    var taskTitle: String = "任务标题"
    var taskDescription: String = "任务描述"
    var needRealName = true
    var canRepeat = false
    var validText = ""
    var commitHourTime = "1"
    var reviewHourTime = "3"

    var totalReward: String? = null
    var price = 0F
    var quota = 0

    var instructions: ArrayList<InstructionsType> = ArrayList()

    /**
     * totalReward is the only field without a fallback, so an unset value stays null here.
     */
    fun set(postTaskViewModel: PostTaskViewModel) {
        projectName = postTaskViewModel.projectName.value ?: "项目名称"
        taskTitle = postTaskViewModel.taskTitle.value ?: "任务标题"
        taskDescription = postTaskViewModel.taskDescription.value ?: "任务描述"
        needRealName = postTaskViewModel.needRealName.value ?: true
        canRepeat = postTaskViewModel.canRepeat.value ?: false
        validText = postTaskViewModel.validText.value ?: ""
        commitHourTime = postTaskViewModel.commitHourTime.value ?: "1"
        reviewHourTime = postTaskViewModel.reviewHourTime.value ?: "3"
        totalReward = postTaskViewModel.totalReward.value
        price = postTaskViewModel.price.value ?: 0F
        quota = postTaskViewModel.quota.value ?: 0
        instructions = postTaskViewModel.instructions
    }

    /**
     * These defaults must match the fallbacks in set. instructions is emptied in place rather than
     * replaced, so whatever list it currently refers to is cleared as well.
     */
    fun clear() {
        projectName = "项目名称"
        taskTitle = "任务标题"
        taskDescription = "任务描述"
        needRealName = true
        canRepeat = false
        validText = ""
        commitHourTime = "1"
        reviewHourTime = "3"
        totalReward = null
        price = 0F
        quota = 0
        instructions.clear()
    }



    companion object {
        @Volatile
        private var instance: PreviewTask? = null
        /**
         * This is double-checked locking: the volatile field lets the unlocked first check see a
         * fully built instance, and the second check inside the lock stops two threads from each
         * constructing one.
         */
        fun get(): PreviewTask {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = PreviewTask()
                    }
                }
            }
            return instance!!
        }
    }



}
