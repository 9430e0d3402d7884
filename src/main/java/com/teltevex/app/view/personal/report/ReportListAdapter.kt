/*
 * Shows reports in a RecyclerView with one row per report ID. Assigning data clears the grouping
 * and rebuilds it: setReportRecord folds each ReportData into a ReportRecord in recordMap, keyed
 * by reportId. It then sorts each record's lists newest first and appends the keys to
 * reportIdList, which maps adapter positions to records. onBindViewHolder reads
 * reportIdList[position], looks up that record, and fills the row from the first (newest) entry of
 * each list. The constructor's type decides which user ID a row shows and whether the check button
 * gets its defend action.
 */
package com.teltevex.app.view.personal.report

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.api.GlideApp
import com.teltevex.app.data.ReportData
import com.teltevex.app.data.ReportRecord
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.ui.GlideCircleImageTarget
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.AppViewHolder

class ReportListAdapter(private val context: Context, private val type: Int) : RecyclerView.Adapter<AppViewHolder>() {
    //对应-》对象
    private var recordMap: HashMap<String, ReportRecord> = HashMap()
    /**
     * Gives the row order for the adapter. It is filled in recordMap's iteration order, so rows
     * follow HashMap order rather than time.
     */
    private val reportIdList = arrayListOf<String>()

    /**
     * Setting a new list, even null, discards all earlier rows before rebuilding; null ends with
     * an empty list once notifyDataSetChanged runs.
     */
    var data: ArrayList<ReportData>? = null
        set(value) {
            field = value
            reportIdList.clear()
            recordMap.clear()
            setReportRecord(data)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        context.apply {
            val rootView = LayoutInflater.from(this).inflate(R.layout.item_report_list, parent, false)
            return AppViewHolder(rootView)
        }
    }

    override fun getItemCount(): Int {
        return reportIdList.size
    }

    private fun setReportRecord(data: ArrayList<ReportData>?) {
        data?.let {
            for (reportData in it) {
                // Several ReportData with the same reportId merge into one record, and the first
                // one seen supplies title and headPic.
                var record = recordMap[reportData.reportId]

                if (record == null) {
                    record = ReportRecord(reportId = reportData.reportId, title = reportData.title, headPic = reportData.headPic, reportList = arrayListOf(), defendList = arrayListOf())
                }

                // An entry whose type matches neither string still creates or updates the record,
                // but it is added to neither list.
                if (reportData.type == "商家举报") {
                    record.reportList.add(reportData)
                } else if (reportData.type == "会员申诉") {
                    record.defendList.add(reportData)
                }

                // The record keeps the latest createTime: entries at 100 and then 200 leave time
                // at 200.
                if (record.time < reportData.createTime) {
                    record.time = reportData.createTime
                }

                //state情况
                if (record.state.toInt() < reportData.state.toInt()) {
                    record.state = reportData.state
                }
                //userId
                if (type == ReportPageFragment.TYPE_MY_REPORT) {
                    record.userId = reportData.reportUserId
                } else if (type == ReportPageFragment.TYPE_REPORT_ME) {
                    record.userId = reportData.userId
                }

                // The record is stored back on every pass so that a newly created one enters the
                // map.
                recordMap[reportData.reportId] = record
            }
        }
        //reportList和defendList的排序,选择时间最新的那个
        for (item in recordMap) {
            if (item.value.defendList.size > 1) {
                item.value.defendList.sortByDescending { it.createTime }
            }
            if (item.value.reportList.size > 1) {
                item.value.reportList.sortByDescending { it.createTime }
            }
            reportIdList.add(item.key)
        }

        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        // position indexes reportIdList, whose size is what getItemCount returns, so this lookup
        // stays in range.
        val reportId = reportIdList[position]
        val record = recordMap[reportId]
        val itemView = holder.itemView

        record?.let {
            /**
             * Views are recycled, so a record with an empty reportList or defendList clears the
             * reason text and hides the picture the previous row left.
             */
            GlideApp.with(itemView.context).asBitmap().load(API.getPicUrl(it.headPic)).into(GlideCircleImageTarget(itemView.context, itemView.findViewById(R.id.iv_irl_avatar)))
            itemView.findViewById<TextView>(R.id.tv_irl_title).text = it.title
            var reportPicEmpty = true
            var defendPicEmpty = true
            if (it.reportList.size > 0) {//举报原因
                // Only the newest entry's content and pic are shown; older entries appear nowhere
                // in the row.
                itemView.findViewById<TextView>(R.id.tv_irl_reportReason).text = "举报原因:" + it.reportList[0].content
                reportPicEmpty = it.reportList[0].pic.isNullOrEmpty()//图片
                GlideApp.with(itemView.context).load(API.getPicUrl(it.reportList[0].pic)).into(itemView.findViewById<ImageView>(R.id.iv_irl_reportPic))
            } else itemView.findViewById<TextView>(R.id.tv_irl_reportReason).text = ""

            if (it.defendList.size > 0) {//申辩原因
                itemView.findViewById<TextView>(R.id.tv_irl_defendReason).text = "申辩原因：" + it.defendList[0].content
                defendPicEmpty = it.defendList[0].pic.isNullOrEmpty()//图片
                GlideApp.with(itemView.context).load(API.getPicUrl(it.defendList[0].pic)).into(itemView.findViewById<ImageView>(R.id.iv_irl_defendPic))
            } else itemView.findViewById<TextView>(R.id.tv_irl_defendReason).text = ""
            /**
             * The picture is hidden when its list is empty or its first entry has no pic.
             */
            itemView.findViewById<ImageView>(R.id.iv_irl_reportPic).visibility = if (!reportPicEmpty) {
                View.VISIBLE
            } else {
                View.GONE
            }
            itemView.findViewById<ImageView>(R.id.iv_irl_defendPic).visibility = if (!defendPicEmpty) {
                View.VISIBLE
            } else {
                View.GONE
            }

            itemView.findViewById<TextView>(R.id.tv_irl_time).text = Utils.formatTime(it.time, "yyyy-MM-dd")
            itemView.findViewById<TextView>(R.id.tv_irl_state).text = ReportRecord.getReportState(it.state)
            itemView.findViewById<TextView>(R.id.tv_irl_uid).text = "UID:" + it.userId

            /**
             * States "5" and "6" hide the button; any other state shows it again on a recycled view.
             */
            if (it.state == "5" || it.state == "6") {
                itemView.findViewById<MaterialButton>(R.id.btn_irl_check).visibility = View.GONE
            } else {
                itemView.findViewById<MaterialButton>(R.id.btn_irl_check).visibility = View.VISIBLE
            }
        }
        // The whole record, with both sorted lists, goes to the log screen as a Parcelable under
        // "reportRecord".
        itemView.findViewById<MaterialButton>(R.id.btn_irl_log).setOnClickListener {
            itemView.context.startActivity(FragmentFactory.createBasicActivityIntent(itemView.context, FragmentFactory.REPORT_LOG_FRAGMENT, Bundle().apply {
                putParcelable("reportRecord", record)
            }))
        }

        // Both page types give the button the same label and open the report screen in defend mode
        // with this row's reportId. Any other type leaves the label and listener a recycled view
        // already had.
        if (type == ReportPageFragment.TYPE_MY_REPORT) {
            itemView.findViewById<MaterialButton>(R.id.btn_irl_check).text = "提交辩诉"
            itemView.findViewById<MaterialButton>(R.id.btn_irl_check).setOnClickListener {
                itemView.context.startActivity(FragmentFactory.createBasicActivityIntent(itemView.context, FragmentFactory.REPORT_FRAGMENT, Bundle().apply {
                    putInt("type", ReportFragment.TYPE_DEFEND)
                    putString("reportId", reportId)
                }))
            }
        } else if (type == ReportPageFragment.TYPE_REPORT_ME) {
            itemView.findViewById<MaterialButton>(R.id.btn_irl_check).text = "提交辩诉"
            itemView.findViewById<MaterialButton>(R.id.btn_irl_check).setOnClickListener {
                itemView.context.startActivity(FragmentFactory.createBasicActivityIntent(itemView.context, FragmentFactory.REPORT_FRAGMENT, Bundle().apply {
                    putInt("type", ReportFragment.TYPE_DEFEND)
                    putString("reportId", reportId)
                }))
            }
        }
    }
}
