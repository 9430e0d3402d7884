/*
 * Turns paged check-in records into list rows, with a diff callback letting submitted pages rebind
 * only changed items. Each row shows a formatted date, a signed amount colored by record type, and
 * the record's remark.
 */
package com.teltevex.app.view.checkin

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.paging.PagedListAdapter

import com.teltevex.app.R
import com.teltevex.app.data.MyCheckInState
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.AppViewHolder

class CheckInReportAdapter(private val context: Context): PagedListAdapter<MyCheckInState, AppViewHolder>(
    CheckInReportDiffCallback()
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder =
        AppViewHolder(LayoutInflater.from(context).inflate(R.layout.item_check_in_report,parent,false))

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val item=getItem(position)!!
        holder.itemView.apply {
            val money=item.money.toString()
            // Type "1" is shown as a deduction, with a minus sign, a red amount and a grey status;
            // any other type gets a plus sign, a fixed suffix on the date, and the primary color
            // for both texts. A money of 5.0 becomes "-5.0元" or "+5.0元".
            val (moneyStr,moneyColor,statusColor)=if (item.type=="1"){
                findViewById<TextView>(R.id.tv_icir_datetime).text=Utils.formatTime(item.createTime,"MM月dd日")
                Triple("-${money}元",Color.RED,Color.parseColor("#929292"))
            }else{
                findViewById<TextView>(R.id.tv_icir_datetime).text="${Utils.formatTime(item.createTime,"MM月dd日")} 早起"
                Triple("+${money}元",
                    context.resources.getColor(R.color.colorPrimary), context.resources.getColor(R.color.colorPrimary))
            }
            // Colors are set on every bind because holders are reused and would otherwise keep an
            // earlier row's colors.
            findViewById<TextView>(R.id.tv_icir_money).setTextColor(moneyColor)
            findViewById<TextView>(R.id.tv_icir_money).text=moneyStr
            findViewById<TextView>(R.id.tv_icir_status).setTextColor(statusColor)
            findViewById<TextView>(R.id.tv_icir_status).text=item.remark
        }
    }
}
