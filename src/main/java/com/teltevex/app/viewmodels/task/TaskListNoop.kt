/*
 * A callback that does nothing when invoked, with the same function type as the invalidator.
 */
package com.teltevex.app.viewmodels.task

object TaskListNoop : () -> Unit {
    override fun invoke() {
    }
}
