/*
 * Shows the editable steps of a task's instructions as a RecyclerView list, with the list
 * instructions as its only data. Each step's type is its view type: link and card-info steps use
 * the text-step layout, and every other type uses the photo-step layout. Binding writes each edit
 * back into its step through text watchers, so reading instructions later gives the current input.
 * A photo click stores its row in the shared photoIndex and opens the album picker.
 * notifyBitmapChange stores a bitmap for a row and redraws it.
 */
package com.teltevex.app.view.posttask

import android.content.Context
import android.graphics.Bitmap
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.teltevex.app.R
import com.teltevex.app.model.InstructionsType
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.SimpleTextWatcher

/**
 * The photo click casts context to AppCompatActivity, so the adapter must be built with such an
 * activity.
 */
class InstructionsStepAdapter(private val context: Context) :
    RecyclerView.Adapter<AppViewHolder>() {

    /**
     * Steps in display order. An index here is both the adapter position and the shown step number
     * minus one. Text watchers, addStep and deleteStep change the list in place.
     */
    val instructions = arrayListOf<InstructionsType>()

    /**
     * Chooses the layout from the value given by getItemViewType. Only TYPE_LINK and
     * TYPE_CARD_INFO get the text-step layout; any other value gets the photo-step layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return when (viewType) {
            InstructionsType.TYPE_LINK -> {
                AppViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.item_instructions_text_step, parent, false)
                )
            }
            InstructionsType.TYPE_GRAPHIC -> {
                AppViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.item_instructions_photo_step, parent, false)
                )
            }
            InstructionsType.TYPE_QR_CODE -> {
                AppViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.item_instructions_photo_step, parent, false)
                )
            }
            InstructionsType.TYPE_CARD_INFO -> {
                AppViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.item_instructions_text_step, parent, false)
                )
            }
            InstructionsType.TYPE_CAPTURE -> {
                AppViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.item_instructions_photo_step, parent, false)
                )
            }
            else -> {
                AppViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.item_instructions_photo_step, parent, false)
                )
            }
        }
    }

    override fun getItemCount(): Int = instructions.size

    /**
     * The step number, the delete click and the watchers all capture this position. They match the
     * list only until it changes, which is why deleteStep rebinds every row.
     */
    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val model = instructions[position]
        when (model.type) {
            InstructionsType.TYPE_LINK -> {
                holder.itemView.findViewById<TextView>(R.id.tv_iits_stepNo).text =
                    (position + 1).toString()
                if (model.type == InstructionsType.TYPE_CARD_INFO) {
                    holder.itemView.findViewById<AppCompatEditText>(R.id.et_iits_link).hint =
                        "请输入相关卡号,一行一条数据"
                } else {
                    holder.itemView.findViewById<AppCompatEditText>(R.id.et_iits_link).hint =
                        "请输入相关网址"
                }
                holder.itemView.findViewById<TextView>(R.id.tv_iits_delete).setOnClickListener {
                    deleteStep(position)
                }

                // A recycled row drops the watcher of the step it showed before and shows this
                // step's own text, so each box keeps one watcher, for the step it shows.
                holder.itemView.findViewById<AppCompatEditText>(R.id.et_iits_text).apply {
                    // Removing the old watcher before setText keeps it from firing on the new text
                    // and copying that text into the step this row showed before. Adding the new
                    // watcher after setText keeps it from firing on that text.
                    removeTextChangedListener(tag as? TextWatcher)
                    setText(model.textDescription)
                    tag = object : SimpleTextWatcher() {
                        override fun afterTextChanged(s: Editable?) {
                            // Each edit overwrites the step's text in the list, so the list holds
                            // what the box shows.
                            instructions[position].textDescription = s.toString()
                        }
                    }
                    addTextChangedListener(tag as TextWatcher)
                }
                holder.itemView.findViewById<AppCompatEditText>(R.id.et_iits_link).apply {
                    removeTextChangedListener(tag as? TextWatcher)
                    setText(model.link)
                    tag = object : SimpleTextWatcher() {
                        override fun afterTextChanged(s: Editable?) {
                            instructions[position].link = s.toString()
                        }
                    }
                    addTextChangedListener(tag as TextWatcher)
                }
            }
            // Binds the same way as TYPE_LINK: same text-step views, with the same write-back of
            // the text box and the link box.
            InstructionsType.TYPE_CARD_INFO -> {
                holder.itemView.findViewById<TextView>(R.id.tv_iits_stepNo).text =
                    (position + 1).toString()
                if (model.type == InstructionsType.TYPE_CARD_INFO) {
                    holder.itemView.findViewById<AppCompatEditText>(R.id.et_iits_link).hint =
                        "请输入相关卡号,一行一条数据"
                } else {
                    holder.itemView.findViewById<AppCompatEditText>(R.id.et_iits_link).hint =
                        "请输入相关网址"
                }
                holder.itemView.findViewById<TextView>(R.id.tv_iits_delete).setOnClickListener {
                    deleteStep(position)
                }

                holder.itemView.findViewById<AppCompatEditText>(R.id.et_iits_text).apply {
                    removeTextChangedListener(tag as? TextWatcher)
                    setText(model.textDescription)
                    tag = object : SimpleTextWatcher() {
                        override fun afterTextChanged(s: Editable?) {
                            instructions[position].textDescription = s.toString()
                        }
                    }
                    addTextChangedListener(tag as TextWatcher)
                }
                holder.itemView.findViewById<AppCompatEditText>(R.id.et_iits_link).apply {
                    removeTextChangedListener(tag as? TextWatcher)
                    setText(model.link)
                    tag = object : SimpleTextWatcher() {
                        override fun afterTextChanged(s: Editable?) {
                            instructions[position].link = s.toString()
                        }
                    }
                    addTextChangedListener(tag as TextWatcher)
                }
            }
            // The three photo types share one layout and one binding.
            InstructionsType.TYPE_GRAPHIC, InstructionsType.TYPE_QR_CODE, InstructionsType.TYPE_CAPTURE -> {
                holder.itemView.findViewById<TextView>(R.id.tv_iips_stepNo).text =
                    (position + 1).toString()
                // When photo is null, the add-photo picture of the layout is shown, not the photo
                // of the step this row showed before.
                if (model.photo != null) Glide.with(context).load(model.photo)
                    .into(holder.itemView.findViewById<ImageView>(R.id.iv_iips_addPhoto))
                else holder.itemView.findViewById<ImageView>(R.id.iv_iips_addPhoto).apply {
                    // Clearing cancels any Glide load still running for this view. Otherwise a
                    // late load of another step's photo could replace the add-photo picture.
                    Glide.with(context).clear(this)
                    setImageResource(R.drawable.task_ic_add_photo)
                }
                holder.itemView.findViewById<TextView>(R.id.tv_iips_delete).setOnClickListener {
                    deleteStep(position)
                }
                holder.itemView.findViewById<ImageView>(R.id.iv_iips_addPhoto).setOnClickListener {
                    // The row goes into the companion field, a single value shared by every
                    // instance of the adapter. A later click on another row overwrites it.
                    photoIndex = position
                    // 273: request code for picking the step photo
                    Utils.selectPhotoFromAlbum(
                        context as AppCompatActivity,
                        Utils.REQUEST_POST_TASK_GET_PHOTO
                    )
                }
                holder.itemView.findViewById<AppCompatEditText>(R.id.et_iips_text).apply {
                    removeTextChangedListener(tag as? TextWatcher)
                    setText(model.textDescription)
                    tag = object : SimpleTextWatcher() {
                        override fun afterTextChanged(s: Editable?) {
                            instructions[position].textDescription = s.toString()
                        }
                    }
                    addTextChangedListener(tag as TextWatcher)
                }
            }
        }
    }

    /**
     * The step's own type is the view type, so onCreateViewHolder and onBindViewHolder switch on
     * the same values.
     */
    override fun getItemViewType(position: Int): Int {
        return instructions[position].type
    }

    /**
     * Appends at the end and notifies only that slot. With two steps, the new one goes to index 2
     * and shows as step 3.
     */
    fun addStep(step: InstructionsType) {
        instructions.add(step)
        notifyItemInserted(instructions.size - 1)
    }

    private fun deleteStep(position: Int) {
        instructions.removeAt(position)
        notifyItemRemoved(position)
        // notifyItemRemoved alone would leave the rows below with their old step numbers and
        // captured positions. Rebinding every row renumbers them, so after step 2 of 4 is deleted,
        // the former step 3 shows "2" and its edits go to index 1.
        notifyDataSetChanged()
    }

    /**
     * position must be a current index of instructions, so the initial photoIndex of -1 throws. A
     * null bitmap makes the row show the add-photo picture again.
     */
    fun notifyBitmapChange(position: Int, bitmap: Bitmap?) {
        instructions[position].photo = bitmap
        notifyItemChanged(position)
    }

    companion object {
        /**
         * -1 means no row has asked for a photo yet. In this code, only the photo click changes
         * it.
         */
        var photoIndex = -1
    }


}
