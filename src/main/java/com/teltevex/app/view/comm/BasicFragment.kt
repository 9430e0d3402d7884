/*
 * Base fragment that inflates a given layout and then runs four optional setup hooks.
 */
package com.teltevex.app.view.comm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

open class BasicFragment(@LayoutRes private val layoutId:Int) : Fragment() {
    lateinit var root: View
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // root is set before the hooks so overrides can find views in it; the hooks run in order
        // view, listeners, observers, data, and each does nothing by default.
        root = inflater.inflate(layoutId,container,false)
        initView()
        initListener()
        initObserve()
        loadData()
        return root
    }
    open fun initView(){

    }
    open fun initListener(){

    }
    open fun initObserve(){
        
    }
    open fun loadData(){
        
    }

}
