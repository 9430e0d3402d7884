/*
 * Hosts the help list. initView builds a HelpAdapter and attaches it to the RecyclerView.
 * initListener then sets the adapter's click callback, which opens the detail screen through
 * FragmentFactory with the tapped position as the help index.
 */
package com.teltevex.app.view.help

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltevex.app.R
import com.teltevex.app.data.Help
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.view.comm.OnRVItemClickListener

class HelpFragment : BasicFragment(R.layout.fragment_help) {

    private lateinit var adapter: HelpAdapter

    override fun initView() {
        super.initView()
        adapter = HelpAdapter(requireContext())
        root.findViewById<RecyclerView>(R.id.rv_help_helpList).apply {
            layoutManager = LinearLayoutManager(requireContext())
            // The qualified reference is needed because inside apply a bare adapter names the
            // RecyclerView's own property.
            adapter = this@HelpFragment.adapter
        }
    }

    override fun initListener() {
        super.initListener()
        // This relies on initView having already run, since adapter is lateinit and is only
        // assigned there.
        adapter.itemClick = object: OnRVItemClickListener<Help>() {
            override fun onItemClick(v: View, pos: Int, data: Help) {
                // 152: help detail page
                startActivity(FragmentFactory.createBasicActivityIntent(requireContext(),
                    FragmentFactory.HELP_DETAIL_FRAGMENT, Bundle().apply {
                        // The list position equals the index into Help.DATA, which
                        // HelpDetailFragment reads back.
                        putInt(HelpDetailFragment.KEY_HELP_INDEX, pos)
                    }))
            }
        }
    }

    companion object {
        fun newInstance(args: Bundle): HelpFragment {
            val fragment = HelpFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
