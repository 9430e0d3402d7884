/*
 * Invalidates the source currently held in the factory's sourceLive.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.paging.ADTaskPageDataSourceFactory

internal class ADTaskListInvalidator(private val sourceFactory: ADTaskPageDataSourceFactory) : () -> Unit {
    override fun invoke() {
        // Does nothing while sourceLive holds no source.
        sourceFactory.sourceLive.value?.invalidate()
    }
}
