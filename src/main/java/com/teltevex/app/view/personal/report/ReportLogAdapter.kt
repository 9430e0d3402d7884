/*
 * Binds a list of ReportData to rows of item_report_log. Each row gets a circular avatar, a user
 * id picked by the report's type, the bracketed type, the formatted creation time, the reason text
 * and an optional picture. The adapter reads the caller's list directly, so its owner changes that
 * list and then notifies the adapter. One PhotoDialog, built once in init, is shared by every row
 * to enlarge pictures.
 */
package com.teltevex.app.view.personal.report

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.api.GlideApp
import com.teltevex.app.data.ReportData
import com.teltevex.app.ui.GlideCircleImageTarget
import com.teltevex.app.ui.PhotoDialog
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.AppViewHolder

class ReportLogAdapter(private val context: Context, val data: ArrayList<ReportData>) :
    RecyclerView.Adapter<AppViewHolder>() {
    private var photoDialog: PhotoDialog

    init {
        photoDialog = PhotoDialog(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return AppViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_report_log, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val report = data.get(position)
        // Inside apply, context and findViewById resolve to the row view, so each lookup finds
        // views in this holder's own layout.
        holder.itemView.apply {
            GlideApp.with(this.context).asBitmap()
                .load(API.getPicUrl(report.headPic))
                .into(GlideCircleImageTarget(this.context, findViewById(R.id.iv_rlog_avatar)))
            // The type string chooses which id is shown: one type shows userId, the other shows
            // userId2. For any other type this view is not written during this bind.
            if (report.type == "商家举报") {
                findViewById<TextView>(R.id.tv_rlog_user).text =
                    report.userId
            } else if (report.type == "会员申诉") {
                findViewById<TextView>(R.id.tv_rlog_user).text =
                    report.userId2
            }
            findViewById<TextView>(R.id.tv_rlog_userType).text =
                "[${report.type}]"
            findViewById<TextView>(R.id.tv_rlog_time).text =
                Utils.formatTime(report.createTime, "yyyy-MM-dd HH:mm")
            findViewById<TextView>(R.id.tv_rlog_content).text = "原因：${report.content}"
            // The picture is hidden when pic is null or empty and shown otherwise; a non-null pic
            // is then loaded and made clickable below.
            findViewById<ImageView>(R.id.iv_rlog_pic).visibility =
                if (report.pic.isNullOrEmpty()) View.GONE else View.VISIBLE
            report.pic?.let { pic ->
                GlideApp.with(context).asBitmap()
                    .load(API.getPicUrl(pic))
                    .into(findViewById<ImageView>(R.id.iv_rlog_pic))
                // Tapping shows the shared dialog with the same URL that was loaded into the
                // thumbnail.
                findViewById<ImageView>(R.id.iv_rlog_pic).setOnClickListener {
                    photoDialog.show(
                        context,
                        API.getPicUrl(pic)
                    )
                }
            }

        }
    }
}
