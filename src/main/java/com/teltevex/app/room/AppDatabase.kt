package com.teltevex.app.room

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.teltevex.app.DATABASE_NAME
import com.teltevex.app.data.User
import com.teltevex.app.room.data.PromotionLink

/**
 * The app's local database (the logged-in user and their promotion link), one instance per
 * process. Its implementation is AppDatabase_Impl.
 */
@Database(entities = [User::class, PromotionLink::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun userDao(): UserDao

    companion object {

        @Volatile
        private var instance: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DATABASE_NAME)
                    .build().also { instance = it }
            }
    }
}
