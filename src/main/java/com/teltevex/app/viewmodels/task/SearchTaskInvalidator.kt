package com.teltevex.app.viewmodels.task

import com.teltevex.app.paging.SearchTaskDataSourceFactory

/**
 * Invalidates the current search data source of the factory, if there is one.
 */
class SearchTaskInvalidator(private val sourceFactory: SearchTaskDataSourceFactory) : () -> Unit {
    /**
     * Does nothing when the factory has not yet created a data source.
     */
    override fun invoke() {
        sourceFactory.sourceLiveData.value?.invalidate()
    }
}
