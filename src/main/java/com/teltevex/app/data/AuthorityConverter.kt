/*
 * Room type converters that turn a list of Authority into a Gson JSON string and back.
 */
package com.teltevex.app.data

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class AuthorityConverter {
    @TypeConverter
    fun getAuthoritiesFromJson(json: String?) : List<Authority>? {
        // The anonymous TypeToken keeps the List element type, which generic erasure would
        // otherwise lose.
        return Gson().fromJson(json, object : TypeToken<List<Authority>>() {}.type)
    }

    @TypeConverter
    fun storeAuthoritiesToString(list: List<Authority>?) : String {
        // A null list is written as the JSON text null.
        return Gson().toJson(list)
    }
}
