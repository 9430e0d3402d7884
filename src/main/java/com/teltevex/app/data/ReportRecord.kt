/*
 * Holds one report case, with its report and defence evidence lists, and passes it through a
 * Parcel. writeToParcel writes the fields in a fixed order. The Parcel constructor, reached
 * through CREATOR, reads them back in that same order. States are stored as string codes, which
 * getReportState turns into display labels.
 */
package com.teltevex.app.data

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

class ReportRecord(
    val reportId: String, val title: String, val headPic: String, var time: Long = 0,
    var state: String = STATE_REPORTING, var userId: String? = null,
    val reportList: ArrayList<ReportData>, val defendList: ArrayList<ReportData>) : Parcelable {
    /**
     * Each read must match the order used in writeToParcel. Swapping any two reads would shift
     * every later field, so a title could end up in headPic.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readLong(),
        source.readString(),
        source.readString(),
        source.createTypedArrayList(ReportData.CREATOR),
        source.createTypedArrayList(ReportData.CREATOR)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(reportId)
        dest.writeString(title)
        dest.writeString(headPic)
        dest.writeLong(time)
        dest.writeString(state)
        dest.writeString(userId)
        dest.writeTypedList(reportList)
        dest.writeTypedList(defendList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        /**
         * States are numeric strings. A record built without an explicit state starts at
         * STATE_REPORTING ("0").
         */
        const val STATE_REPORTING = "0"
        const val STATE_DEFENDING = "1"
        const val STATE_REPORT_CANCEL = "2"
        const val STATE_MALICIOUS_REPORT = "3"
        const val STATE_EVIDENCE_NOT_ENOUGH = "4"
        const val STATE_MERCHANT_WIN = "5"
        const val STATE_USER_WIN = "6"

        const val TYPE_REPORT = "商家举报"
        const val TYPE_DEFEND = "会员申诉"

        /**
         * Parcelable needs this static field. createFromParcel hands off to the Parcel
         * constructor.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ReportRecord> = object : Parcelable.Creator<ReportRecord> {
            override fun createFromParcel(source: Parcel): ReportRecord {
                return ReportRecord(source)
            }

            override fun newArray(size: Int): Array<ReportRecord?> {
                return arrayOfNulls(size)
            }

        }

        /**
         * Maps a state code to its Chinese label. Any unknown code, for example "7", gives an
         * empty string instead of throwing.
         */
        fun getReportState(state: String): String {
            return when(state) {
                STATE_REPORTING -> "举报中"
                STATE_DEFENDING -> "申诉中"
                STATE_REPORT_CANCEL -> "撤销举报"
                STATE_MALICIOUS_REPORT -> "恶意举报"
                STATE_EVIDENCE_NOT_ENOUGH -> "证据不足"
                STATE_MERCHANT_WIN -> "商家胜诉"
                STATE_USER_WIN -> "会员胜诉"
                else -> ""
            }
        }
    }
}
