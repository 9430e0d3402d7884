package com.teltevex.app.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.teltevex.app.data.User
import com.teltevex.app.room.data.PromotionLink

/**
 * Implemented by UserDao_Impl. The saves block and must run off the main thread; the loads return
 * LiveData that emits null while no row matches.
 */
@Dao
interface UserDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(user: User)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun savePromotionLink(link: PromotionLink)

    @Query("SELECT * FROM user WHERE user_id=:userId")
    fun load(userId: String): LiveData<User>

    @Query("SELECT * FROM promotionlink WHERE userId=:userId")
    fun loadPromotionLink(userId: String): LiveData<PromotionLink>
}
