/*
 * Shows the steps of a reviewed task as a read-only list, choosing for each step between a picture
 * row and a text row. setData replaces the list and redraws every row; getItemViewType picks the
 * row kind from which of pic and content is filled, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it. Picture rows open the shared photoDialog when tapped, and
 * text rows let the user copy the step's content to the clipboard.
 */
package com.teltevex.app.view.personal.reward.review

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView

import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.api.GlideApp
import com.teltevex.app.data.ReviewTask
import com.teltevex.app.ui.PhotoDialog
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.AppViewHolder

class ReviewTaskProcessAdapter(private val context: Context) :
    RecyclerView.Adapter<AppViewHolder>() {
    companion object {
        /**
         * Both constants only need to be distinct; a step that gets view type 0 matches neither of
         * them.
         */
        private const val TYPE_PHOTO = 0x111
        private const val TYPE_INPUT = 0x112
    }

    /**
     * Null until setData runs; getItemCount then reports 0, so the non-null assertions in
     * getItemViewType and onBindViewHolder are reached only after data is set.
     */
    private var datas: ArrayList<ReviewTask>? = null
    /**
     * One dialog, created with the adapter, is reused by every picture row.
     */
    var photoDialog: PhotoDialog = PhotoDialog(context)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = when (viewType) {
            TYPE_PHOTO -> {
                LayoutInflater.from(context).inflate(R.layout.item_task_graphic, parent, false)
            }
            TYPE_INPUT -> {
                LayoutInflater.from(context).inflate(R.layout.item_task_input, parent, false)
            }
            else -> LayoutInflater.from(context).inflate(R.layout.item_task_input, parent, false)
        }

        return AppViewHolder(view)
    }

    // Steps without a picture show text input, steps without text show the picture
    override fun getItemViewType(position: Int): Int {
        val reviewTask = datas!![position]
        // An empty pic is checked first, so a step with neither pic nor content is still
        // TYPE_INPUT.
        return if (reviewTask.pic.isNullOrEmpty()) {
            TYPE_INPUT
        } else if (reviewTask.content.isNullOrEmpty()) {
            TYPE_PHOTO
        } else {
            // With both fields filled, onBindViewHolder matches no branch and sets only the step
            // number.
            0
        }
    }

    override fun getItemCount(): Int {
        return datas?.size ?: 0
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val reviewTask = datas!![position]
        val itemView = holder.itemView
        val tvIsnStepNo = itemView.findViewById<TextView>(R.id.tv_isn_stepNo)
        tvIsnStepNo.text = reviewTask.taskProcessSort
        val taskDesc: String? = reviewTask.taskProcessTitle
        // Recomputed from the same task, so the branch always matches the layout inflated for this
        // view type.
        when (getItemViewType(position)) {
            TYPE_PHOTO -> {
                val tvItgDesc = itemView.findViewById<TextView>(R.id.tv_itg_desc)
                tvItgDesc.text = taskDesc
                val itgPic = reviewTask.pic
                if (itgPic != null) {
                    // The same resolved url feeds both the thumbnail load and the full-size
                    // dialog.
                    val url = API.getPicUrl(itgPic)
                    GlideApp.with(itemView.context).load(url)
                        .into(itemView.findViewById<ImageView>(R.id.iv_itg_photo))
                    itemView.findViewById<ImageView>(R.id.iv_itg_photo).setOnClickListener {
                        photoDialog.show(itemView.context, url)
                    }
                }

            }
            TYPE_INPUT -> {
                itemView.findViewById<TextView>(R.id.tv_iti_desc).text = taskDesc
                itemView.findViewById<TextView>(R.id.tv_iti_copy).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.et_iti_input).text = reviewTask.content
                // The field only displays the content and cannot be edited; the copy button reads
                // its text back.
                itemView.findViewById<AppCompatEditText>(R.id.et_iti_input).isEnabled = false
                itemView.findViewById<TextView>(R.id.tv_iti_copy).setOnClickListener {
                    Utils.copyToClipboard(
                        itemView.context,
                        itemView.findViewById<AppCompatEditText>(R.id.et_iti_input).editableText.toString()
                    )
                    Toast.makeText(itemView.context, "复制成功", Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
            }
        }

    }


    fun setData(data: List<ReviewTask>) {
        // Replaces the whole list and redraws every row, with no per-item change notifications.
        datas = data as ArrayList<ReviewTask>
        notifyDataSetChanged()
    }

}
