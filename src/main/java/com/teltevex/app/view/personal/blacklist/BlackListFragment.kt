/*
 * Shows the blacklist in rv_fb_blacklist. initView attaches a BlackListAdapter with a vertical
 * layout, initObserve copies each blacklist value from BusinessViewModel into the adapter's data,
 * and loadData triggers the fetch.
 */
package com.teltevex.app.view.personal.blacklist

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.teltevex.app.R
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.viewmodels.business.BusinessViewModel
import kotlinx.android.synthetic.main.fragment_blacklist.view.*

/**
 * BlackListFragment 黑名单
 *
 */
class BlackListFragment : BasicFragment(R.layout.fragment_blacklist) {

    companion object {
        fun newInstance(args: Bundle): BlackListFragment {
            return BlackListFragment()
        }
    }

    // Created lazily and scoped to this fragment through the InjectorUtils factory.
    private val businessViewModel by viewModels<BusinessViewModel> {
        InjectorUtils.provideBusinessViewModelFactory()
    }

    private lateinit var adapter: BlackListAdapter

    override fun initView() {
        super.initView()
        // Must be assigned here, before the observer in initObserve writes to it.
        adapter = BlackListAdapter(requireContext())
        root.rv_fb_blacklist.layoutManager = LinearLayoutManager(requireContext())
        root.rv_fb_blacklist.adapter = adapter
    }

    override fun initObserve() {
        super.initObserve()
        // Assigning data makes the adapter redraw all rows; a null value clears the list.
        businessViewModel.blacklist.observe(this, Observer { adapter.data = it })
    }

    override fun loadData() {
        super.loadData()
        // The result arrives asynchronously through the blacklist observer.
        businessViewModel.getBlacklist()
    }
}
