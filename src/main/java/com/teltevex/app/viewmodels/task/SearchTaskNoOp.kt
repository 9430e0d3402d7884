package com.teltevex.app.viewmodels.task

/**
 * Function that does nothing when invoked.
 */
object SearchTaskNoOp : () -> Unit {
    /**
     * Used where a callback is required but no action is wanted.
     */
    override fun invoke() {}
}
