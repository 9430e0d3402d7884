/*
 * Click callback base for list items; both overloads do nothing by default, so a subclass
 * overrides only the one it needs.
 */
package com.teltevex.app.view.comm

import android.view.View

abstract class OnRVItemClickListener<T> {
    open fun onItemClick(v:View,pos:Int,data:T){
    }
    open fun onItemClick(holder: AppViewHolder,pos:Int,data:T){
    }
}
