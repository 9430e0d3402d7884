/*
 * Returns the nullable isInitEmpty LiveData of a Listing of SimpleTask, so a listing without one
 * yields null.
 */
package com.teltevex.app.viewmodels.task

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData

import com.teltevex.app.data.Listing
import com.teltevex.app.data.SimpleTask

internal object IsTaskListEmptyFunction : Function<Listing<SimpleTask>, LiveData<Boolean>?> {
    override fun apply(listing: Listing<SimpleTask>): LiveData<Boolean>? {
        return listing.isInitEmpty
    }
}
