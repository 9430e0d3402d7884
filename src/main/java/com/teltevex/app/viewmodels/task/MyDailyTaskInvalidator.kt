/*
 * Invalidates the source in the factory's sourceLiveData, or does nothing if it is null.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.paging.DailyTaskPageDataSourceFactory

internal class MyDailyTaskInvalidator(private val sourceFactory: DailyTaskPageDataSourceFactory) : () -> Unit {
    override fun invoke() {
        sourceFactory.sourceLiveData.value?.invalidate()
    }
}
