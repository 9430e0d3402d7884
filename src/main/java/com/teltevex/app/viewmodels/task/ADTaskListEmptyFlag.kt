/*
 * Maps an ADTaskPageDataSource to its isEmptyList Boolean LiveData so that status can be observed.
 */
package com.teltevex.app.viewmodels.task

import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData

import com.teltevex.app.paging.ADTaskPageDataSource

internal object ADTaskListEmptyFlag : Function<ADTaskPageDataSource, MutableLiveData<Boolean>> {
    /**
     * Reads the property on every call and keeps no state.
     */
    override fun apply(input: ADTaskPageDataSource): MutableLiveData<Boolean> {
        return input.isEmptyList
    }
}
