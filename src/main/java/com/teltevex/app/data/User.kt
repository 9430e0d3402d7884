/*
 * Defines the Room table that stores one user account per row, holding profile, balance, VIP and
 * account-status fields; the authorities list is mapped to a column through AuthorityConverter,
 * and userId is the primary key.
 */
package com.teltevex.app.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

/**
 * Room names the table after the class, User, since no tableName is given; each column name is
 * fixed by its ColumnInfo, so renaming a Kotlin property leaves the schema unchanged, while
 * editing a column string changes it. Only userId and credentialsNonExpired are non-null, so every
 * row must supply both; all other columns accept NULL.
 */
@Entity
@TypeConverters(AuthorityConverter::class)
data class User(
    @ColumnInfo(name = "a_vip")
    val aVip: String?,
    @ColumnInfo(name = "account_non_expired")
    val accountNonExpired: Boolean?,
    @ColumnInfo(name = "account_non_locked")
    val accountNonLocked: Boolean?,
    @ColumnInfo(name = "authorities")
    val authorities: List<Authority>?,
    @ColumnInfo(name = "cash_balance")
    val cashBalance: Double?,
    @ColumnInfo(name = "creation_time")
    val creationTime: Long?,
    @ColumnInfo(name = "credentials_non_expired")
    val credentialsNonExpired: Boolean,
    @ColumnInfo(name = "credit_points")
    val creditPoints: Int?,
    @ColumnInfo(name = "day_num")
    val dayNum: Int?,
    @ColumnInfo(name = "enabled")
    val enabled: Boolean?,
    @ColumnInfo(name = "frozen_capital")
    val frozenCapital: Double?,
    @ColumnInfo(name = "head_pic")
    val headPic: String?,
    @ColumnInfo(name = "last_password_reset")
    val lastPasswordReset: String?,
    @ColumnInfo(name = "name")
    val name: String?,
    @ColumnInfo(name = "password")
    val password: String?,
    @ColumnInfo(name = "phone")
    val phone: String?,
    @ColumnInfo(name = "punch_in_cumulative_input")
    val punchInCumulativeInput: Double?,
    @ColumnInfo(name = "qq_num")
    val qqNum: String?,
    @ColumnInfo(name = "real_name")
    val realName: String?,
    @ColumnInfo(name = "sign_in_cumulative_earn")
    val signInCumulativeEarn: Double?,
    @ColumnInfo(name = "state")
    val state: String?,
    @ColumnInfo(name = "topup_balance")
    val topupBalance: Double?,
    @PrimaryKey()
    @ColumnInfo(name = "user_id")
    val userId: String,
    @ColumnInfo(name = "username")
    val username: String?,
    @ColumnInfo(name = "vip_time")
    val vipTime: Long?,
    @ColumnInfo(name = "zfb_num")
    val zfbNum: String?,
    @ColumnInfo(name = "friend_sum")
    val friendSum: Int?,
    @ColumnInfo(name = "commission_sum")
    val commissionSum: Double?,
)
