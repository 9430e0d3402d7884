/*
 * A RecyclerView adapter that always reports five rows. Each row is inflated from
 * item_sample_photo using the constructor context. Nothing is bound per position, so every row
 * shows the layout exactly as inflated.
 */
package com.teltevex.app.view.posttask

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.teltevex.app.R
import com.teltevex.app.view.comm.AppViewHolder

class SamplePhotoAdapter(private val context: Context) : RecyclerView.Adapter<AppViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return AppViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sample_photo, parent, false))
    }

    override fun getItemCount(): Int {
        // The count is fixed and does not depend on any data.
        return 5
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {

    }

}
