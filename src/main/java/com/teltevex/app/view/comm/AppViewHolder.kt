/*
 * Minimal RecyclerView holder that only wraps an item view and adds no fields.
 */
package com.teltevex.app.view.comm

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class AppViewHolder : RecyclerView.ViewHolder {
    constructor(itemView: View):super(itemView){
    }
}
