/*
 * Holds one user's invite reward record, with three task or withdrawal status strings.
 */
package com.teltevex.app.data

data class InviteRewardStatus(
    val firstNewTask: String,
    val firstTask: String,
    val firstWithdraw: String,
    val inviteRewardsId: String,
    val userId: String
)
