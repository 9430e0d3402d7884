/*
 * On invocation, invalidates the factory's current message data source; when the factory's
 * LiveData holds no source yet, the safe call makes this a no-op.
 */
package com.teltevex.app.viewmodels.account

import com.teltevex.app.paging.MessagePageDataSourceFactory

class MessageInvalidateAction(private val sourceFactory: MessagePageDataSourceFactory) : () -> Unit {
    override fun invoke() {
        sourceFactory.sourceLiveData.value?.invalidate()
    }
}
