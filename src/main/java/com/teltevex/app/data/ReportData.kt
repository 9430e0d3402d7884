package com.teltevex.app.data

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

/**
 * One report or appeal row; rows sharing a reportId make up one ReportRecord. type is the label
 * ReportRecord.TYPE_REPORT or TYPE_DEFEND, state one of ReportRecord's STATE_* digit strings.
 */
class ReportData(
    val reportId: String, val title: String, val headPic: String, val type: String,
    val createTime: Long, val state: String, val reportUserId: String?, val userId: String?,
    val userId2: String?, val content: String?, val pic: String?) : Parcelable {
    /**
     * Fields are read in exactly the order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readLong(),
        source.readString() ?: "",
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(reportId)
        dest.writeString(title)
        dest.writeString(headPic)
        dest.writeString(type)
        dest.writeLong(createTime)
        dest.writeString(state)
        dest.writeString(reportUserId)
        dest.writeString(userId)
        dest.writeString(userId2)
        dest.writeString(content)
        dest.writeString(pic)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReportData> = object : Parcelable.Creator<ReportData> {
            override fun createFromParcel(source: Parcel): ReportData {
                return ReportData(source)
            }

            override fun newArray(size: Int): Array<ReportData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
