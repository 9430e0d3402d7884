/*
 * Supplies a callback whose invocation has no effect.
 */
package com.teltevex.app.viewmodels.task

internal object MyDailyTaskEmptyAction : () -> Unit {
    override fun invoke() {
        // Do nothing
    }
}
