/*
 * Binds paged task entries into lobby list rows. Items arrive through the PagedListAdapter base,
 * which uses SimpleTaskDiffCallback to decide which rows change. Each bound row shows the title,
 * category, bounty price, remaining and finished counts, a type label and a circular avatar. Taps
 * are passed to the optional itemClick listener along with the row's position and task.
 */
package com.teltevex.app.view.lobby

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.paging.PagedListAdapter

import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.api.GlideApp
import com.teltevex.app.data.SimpleTask
import com.teltevex.app.model.TaskType
import com.teltevex.app.ui.GlideCircleImageTarget
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.OnRVItemClickListener

class LobbyTaskAdapter(private val context: Context) :
    PagedListAdapter<SimpleTask, AppViewHolder>(
        SimpleTaskDiffCallback()
    ) {

    /**
     * Optional; when it is null, tapping a row does nothing.
     */
    var itemClick: OnRVItemClickListener<SimpleTask>? = null

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        // A paged list can return null for placeholder positions, and the !! throws a
        // NullPointerException if one is bound here.
        val simpleTask = getItem(position)!!

        with(holder.itemView) {

            // The listener is replaced on every bind, so a recycled view reports the position and
            // task from this bind rather than from an older one.
            this.setOnClickListener {
                itemClick?.let { click ->
                    click.onItemClick(it, position, simpleTask)
                }
            }

            val title = findViewById<TextView>(R.id.tv_ilt_title)
            title.text = simpleTask.title

            val category = findViewById<TextView>(R.id.tv_ilt_tag2)
            category.text = simpleTask.name

            val bounty = findViewById<TextView>(R.id.tv_ilt_bounty)
            bounty.text = "赏${simpleTask.price}元"

            // surplusNum is converted through its string form and a float before truncating to
            // Int, so a value that prints as "3.0" becomes 3. A string that does not parse as a
            // number throws NumberFormatException.
            val bountyLeftValue = simpleTask.surplusNum.toString().toFloat().toInt()
            val bountyLeft = findViewById<TextView>(R.id.tv_ilt_bountyLeft)
            bountyLeft.text = "剩${bountyLeftValue}个"
            // The finished count is the total minus the remaining count; for example, taskNum 10
            // with surplusNum 3 gives 7.
            val finishCountValue =
                simpleTask.taskNum.toString().toInt() - bountyLeftValue
            val finishCount = findViewById<TextView>(R.id.tv_ilt_overview)
            finishCount.text = "${finishCountValue}人已赚"

            val typeValue = TaskType.getLabel(simpleTask.type.toInt())
            val type = findViewById<TextView>(R.id.tv_ilt_tag1)
            type.text = typeValue

            // url is null when headPic is null, and Glide then receives a null model.
            val url =
                simpleTask.headPic?.let { API.getPicUrl(it) }
            // Backslashes are stripped from the URL before loading, and the bitmap is drawn into
            // the avatar view through GlideCircleImageTarget.
            GlideApp.with(this.context)
                .asBitmap()
                .load(url?.replace("\\", ""))
                .into(
                    GlideCircleImageTarget(
                        this.context,
                        this.findViewById<ImageView>(
                            R.id.iv_ilt_avatar
                        )
                    )
                )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val itemView =
            LayoutInflater.from(context)
                .inflate(R.layout.item_lobby_task, parent, false)
        return AppViewHolder(itemView)
    }
}
