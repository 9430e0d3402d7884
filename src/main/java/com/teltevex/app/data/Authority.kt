/*
 * Room entity whose single string column is also its primary key.
 */
package com.teltevex.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Authority(@PrimaryKey val authority: String)
