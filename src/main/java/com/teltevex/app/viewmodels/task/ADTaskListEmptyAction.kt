/*
 * Supplies a callback whose invocation has no effect.
 */
package com.teltevex.app.viewmodels.task

internal object ADTaskListEmptyAction : () -> Unit {
    override fun invoke() {
        // Do nothing
    }
}
