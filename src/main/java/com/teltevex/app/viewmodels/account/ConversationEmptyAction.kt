/*
 * A shared no-op callback for places that require a zero-argument action.
 */
package com.teltevex.app.viewmodels.account

object ConversationEmptyAction : Function0<Unit> {
    override fun invoke() {
        // Intentionally does nothing.
    }
}
